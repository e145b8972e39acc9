/*
 * Sends screen and event hits through a Google Analytics Tracker built lazily from the
 * global_tracker XML configuration. Custom dimensions from setCustomDimension are kept by index in
 * a companion-object map, so every instance shares them, and each later hit carries them until an
 * index is overwritten. Hit builders pass through private extension functions that copy the stored
 * dimensions onto the builder and then build the parameter map that Tracker.send takes. trackEvent
 * only logs.
 */
package com.drateza.analytics.google

import android.app.Application
import android.os.Bundle
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.drateza.analytics.R
import timber.log.Timber

class GoogleAnalyticsImpl(application: Application) : GoogleAnalytics {
    companion object {
        /**
         * Keyed by dimension index; setting index 3 to "a" and then "b" keeps only "b".
         */
        private val customDimensions = HashMap<Int, String>()
    }


    override fun trackEvent(event: String, data: Bundle) {
        Timber.d("Google Analytics track event: $event")
        // no op
    }

    private val tracker: Tracker by lazy {
        Timber.d("Google Analytics tracker initializing")
        // Uses the application passed to the constructor; the tracker is created once, on first
        // access.
        val ga = com.google.android.gms.analytics.GoogleAnalytics.getInstance(application)
        val tracker = ga.newTracker(R.xml.global_tracker)
        tracker
    }

    override fun trackScreen(screen: String) {
        Timber.d("Google Analytics track screen: $screen - \n existing custom-dimensions = $customDimensions")
        val hitBuilder = HitBuilders.ScreenViewBuilder()
            .applyGlobalCustomDimensionsAndBuildEvent()
        // The screen name is set on the tracker itself before send, so it stays set for later hits
        // from this tracker.
        tracker.setScreenName(screen)
        tracker.send(hitBuilder)
    }

    override fun trackGAEvent(
        eventCategory: String,
        eventAction: String,
        eventLabel: String,
        eventValue: Long,
        extraCustomDimensions: Map<String, String>
    ) {
        Timber.d("Google Analytics track GA event: \n category = $eventCategory \n action = $eventAction \n label = $eventLabel \n value = $eventValue \n extra custom-dimensions = $extraCustomDimensions \n existing custom-dimensions = $customDimensions")
        val builtHits = HitBuilders.EventBuilder()
            .setCategory(eventCategory)
            .setAction(eventAction)
            .setValue(eventValue)
            .setLabel(eventLabel)
            .apply { customDimensions.forEach { cd -> setCustomDimension(cd.key, cd.value) } }
            .applyGlobalCustomDimensionsAndBuildEvent()
        tracker.send(builtHits)
    }

    /**
     * Reads the "&cid" client id field from the tracker; the first read creates the tracker.
     */
    override val gaClientId: String
        get() = tracker.get("&cid")

    override fun setCustomDimension(index: Int, value: String) {
        Timber.d("Google Analytics set custom dimension: index = $index | value = $value")
        // Only stored; nothing is sent until the next screen or event hit picks it up.
        customDimensions[index] = value
    }

    override fun trackScreenWithCustomDimension(screenName: String, extraCustomDimensions: Map<String, String>) {
        Timber.d("Google Analytics track screen: $screenName - \n extra custom-dimensions = $extraCustomDimensions \n existing custom-dimensions = $customDimensions")
        val builder = HitBuilders.ScreenViewBuilder()
        customDimensions.forEach { cd -> builder.setCustomDimension(cd.key, cd.value) }
        tracker.setScreenName(screenName)
        tracker.send(builder.applyGlobalCustomDimensionsAndBuildEvent())
    }

    /**
     * Copies all stored dimensions onto this builder, then returns the built hit map for
     * Tracker.send.
     */
    private fun HitBuilders.EventBuilder.applyGlobalCustomDimensionsAndBuildEvent(): Map<String, String> {
        customDimensions.forEach { cd -> setCustomDimension(cd.key, cd.value) }
        return build()
    }

    /**
     * Screen-view counterpart of the event helper above.
     */
    private fun HitBuilders.ScreenViewBuilder.applyGlobalCustomDimensionsAndBuildEvent(): Map<String, String> {
        customDimensions.forEach { cd -> setCustomDimension(cd.key, cd.value) }
        return build()
    }
}
