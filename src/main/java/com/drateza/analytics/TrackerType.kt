package com.drateza.analytics

/**
 * The trackers Analytics.trackEvent can send an event to.
 */
enum class TrackerType {
    FIREBASE,
    GOOGLE,
    SALESFORCE,
    APPSFLYER
}
