/*
 * Declares a final broadcast receiver inheriting all behavior from BaseReceiver.
 */
package com.DraviLio;

import android.ext.BaseReceiver;

public final class Receiver extends BaseReceiver {}
