package com.drateza.analytics

import com.drateza.analytics.adobe.AepAnalytics
import com.drateza.analytics.dmp.DmpAnalytics
import com.drateza.analytics.firebase.FirebaseAnalytics
import com.drateza.analytics.google.GoogleAnalytics
import com.drateza.analytics.groupBy.GroupByAnalytics
import com.drateza.analytics.salesforce.SalesForceAnalytics

/**
 * The app's one entry to its trackers: trackEvent sends an event to the listed tracker types, the
 * getters hand out each tracker for its own calls.
 */
interface Analytics {
    fun trackEvent(trackerTypes: List<TrackerType>, analyticsData: AnalyticsData)
    fun firebaseTracker(): FirebaseAnalytics
    fun googleTracker(): GoogleAnalytics
    fun salesforceTracker(): SalesForceAnalytics
    fun adobeTracker(): AepAnalytics
    fun gbTracker(): GroupByAnalytics
    fun dmpTracker(): DmpAnalytics
}
