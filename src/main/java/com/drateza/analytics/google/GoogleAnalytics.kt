/*
 * Declares the Google Analytics contract on top of Tracker: client id, event hits, stored custom
 * dimensions and screen hits.
 */
package com.drateza.analytics.google

import com.drateza.analytics.Tracker

interface GoogleAnalytics : Tracker {
    val gaClientId: String
    /**
     * Value and extra dimensions have defaults, so three strings suffice.
     */
    fun trackGAEvent(
        eventCategory: String,
        eventAction: String,
        eventLabel: String,
        eventValue: Long = 0L,
        extraCustomDimensions: Map<String, String> = mapOf()
    )
    fun setCustomDimension(index: Int, value: String)
    fun trackScreen(screen: String)
    fun trackScreenWithCustomDimension(screenName: String, extraCustomDimensions: Map<String, String>)
}
