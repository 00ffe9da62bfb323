/*
 * Declares a final application class inheriting everything from BaseApplication.
 */
package com.DraviLio;

import android.ext.BaseApplication;

public final class Application extends BaseApplication {}
