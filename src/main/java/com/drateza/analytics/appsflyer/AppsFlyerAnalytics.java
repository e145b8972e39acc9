package com.drateza.analytics.appsflyer;

import com.drateza.analytics.Tracker;

/**
 * Tracker for AppsFlyer analytics.
 */
public interface AppsFlyerAnalytics extends Tracker {
}
