/*
 * Implements AppsFlyerAnalytics with a trackEvent that ignores its arguments.
 */
package com.drateza.analytics.appsflyer

import android.os.Bundle

class AppsFlyerAnalyticsImpl : AppsFlyerAnalytics {
    companion object {}

    override fun trackEvent(event: String, data: Bundle) {

    }
}
