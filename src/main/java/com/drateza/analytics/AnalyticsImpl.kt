package com.drateza.analytics

import com.drateza.analytics.adobe.AepAnalytics
import com.drateza.analytics.appsflyer.AppsFlyerAnalytics
import com.drateza.analytics.dmp.DmpAnalytics
import com.drateza.analytics.firebase.FirebaseAnalytics
import com.drateza.analytics.google.GoogleAnalytics
import com.drateza.analytics.groupBy.GroupByAnalytics
import com.drateza.analytics.salesforce.SalesForceAnalytics

/**
 * Analytics class that takes in data and distributes it to the specified trackers
 * */
class AnalyticsImpl(
    private val firebaseAnalytics: FirebaseAnalytics,
    private val googleAnalytics: GoogleAnalytics,
    private val salesforceAnalytics: SalesForceAnalytics,
    private val appsFlyerAnalytics: AppsFlyerAnalytics,
    private val aepAnalytics: AepAnalytics,
    private val gbTrackerAnalytics: GroupByAnalytics,
    private val dmpAnalytics: DmpAnalytics
) : Analytics {
    /**
     * Only these four tracker types have entries. Any other TrackerType passed to trackEvent finds
     * null and is skipped.
     */
    private val trackerMapping: Map<TrackerType, Any?> = buildMap {
        put(TrackerType.FIREBASE, firebaseAnalytics)
        put(TrackerType.GOOGLE, googleAnalytics)
        put(TrackerType.SALESFORCE, salesforceAnalytics)
        put(TrackerType.APPSFLYER, appsFlyerAnalytics)
    }

    /**
     * Track an Event with the [trackerTypes] on the supplied analytics data [analyticsData]
     * @param trackerTypes -  List that determines which trackers it will be sent to. See [AnalyticsImpl]
     * @param analyticsData - The data object that wraps the event data
     * */
    override fun trackEvent(
        trackerTypes: List<TrackerType>,
        analyticsData: AnalyticsData
    ) {
        // The same event name and Bundle go to every listed tracker, in list order. A duplicate
        // type sends the event twice.
        trackerTypes.forEach { type ->
            (trackerMapping[type] as Tracker?)?.trackEvent(
                analyticsData.event,
                analyticsData.eventData
            )
        }
    }

    override fun firebaseTracker(): FirebaseAnalytics {
        return firebaseAnalytics
    }

    override fun googleTracker(): GoogleAnalytics {
        return googleAnalytics
    }

    override fun salesforceTracker(): SalesForceAnalytics {
        return salesforceAnalytics
    }

    override fun adobeTracker(): AepAnalytics {
        return aepAnalytics
    }

    override fun gbTracker(): GroupByAnalytics {
        return gbTrackerAnalytics
    }

    override fun dmpTracker(): DmpAnalytics {
        return dmpAnalytics
    }
}
