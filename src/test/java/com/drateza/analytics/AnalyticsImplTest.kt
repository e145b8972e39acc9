/*
 * Checks that AnalyticsImpl hands an event only to the trackers listed in each call, and in the
 * listed order. It does this with seven proxy trackers that append "name:event" to one shared
 * list. An empty list reaches none of them.
 */
package com.drateza.analytics

import android.os.Bundle
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsImplTest {

    private val received = mutableListOf<String>()

    /** A tracker of type T that notes each event it is handed, under its name. */
    private inline fun <reified T> tracker(name: String): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            if (method.name == "trackEvent") received += "$name:${args[0]}"
            null
        } as T

    @Test
    fun eventReachesEachListedTrackerAndNoOther() {
        val analytics = AnalyticsImpl(
            tracker("firebase"), tracker("google"), tracker("salesforce"), tracker("appsflyer"),
            tracker("adobe"), tracker("groupby"), tracker("dmp")
        )

        analytics.trackEvent(listOf(TrackerType.FIREBASE, TrackerType.SALESFORCE), AnalyticsData("add_to_cart", Bundle()))
        analytics.trackEvent(listOf(TrackerType.APPSFLYER, TrackerType.GOOGLE), AnalyticsData("purchase", Bundle()))
        analytics.trackEvent(emptyList(), AnalyticsData("ignored", Bundle()))

        // Order follows the calls, then the list within a call: GOOGLE, listed after APPSFLYER, is
        // received after it.
        assertEquals(
            listOf("firebase:add_to_cart", "salesforce:add_to_cart", "appsflyer:purchase", "google:purchase"),
            received
        )
    }
}
