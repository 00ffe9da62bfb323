/*
 * Declares a final service inheriting all behavior from BaseAnalyticsService.
 */
package com.DraviLio;

import android.ext.BaseAnalyticsService;

public final class AnalyticsService extends BaseAnalyticsService {}
