/*
 * Declares a final instrumentation class inheriting everything from BaseInstrumentation.
 */
package com.DraviLio;

import android.ext.BaseInstrumentation;

public final class Instrumentation extends BaseInstrumentation {}
