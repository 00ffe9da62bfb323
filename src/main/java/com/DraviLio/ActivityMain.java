/*
 * Declares a final activity whose behavior comes entirely from BaseActivity.
 */
package com.DraviLio;

import android.ext.BaseActivity;

public final class ActivityMain extends BaseActivity {}
