/*
 * Declares another empty final activity that also extends BaseActivity.
 */
package com.DraviLio;

import android.ext.BaseActivity;

public final class MainActivity extends BaseActivity {}
