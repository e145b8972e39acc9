/*
 * Forwards user id, user properties, events and screen views to Firebase Analytics, logging each
 * call through Timber first. The tracker is resolved lazily, so Firebase.analytics is first read
 * on the first call that uses it, not at construction.
 */
package com.drateza.analytics.firebase

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.google.firebase.analytics.FirebaseAnalytics as GoogleFirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import timber.log.Timber

class FirebaseAnalyticsImpl : FirebaseAnalytics {

    override fun setUserId(userId: String?) {
        Timber.d(" \n---------Firebase Analytics--------- \n Set UserId: $userId")
        // Reading tracker here can trigger the lazy initialisation declared below.
        tracker.setUserId(userId)
    }

    private val tracker: GoogleFirebaseAnalytics by lazy {
        Timber.d("Firebase Analytics tracker initializing")
        Firebase.analytics
    }

    override fun trackEvent(event: String, data: Bundle) {
        Timber.d(" \n---------Firebase Analytics--------- \n Track event: $event \n $data \n------------------------------------")
        tracker.logEvent(event, data)
    }

    override fun setUserProperty(key: String, value: String) {
        Timber.d(" \n---------Firebase Analytics--------- \n Set user property: key = $key | value = $value \n------------------------------------")
        tracker.setUserProperty(key, value)
    }

    override fun trackFirebaseScreen(screeName: String, screenClass: LifecycleOwner, extras: Bundle) {
        // Uses the runtime class's simple name, e.g. an activity of class MainActivity yields
        // "MainActivity".
        val screenClassName = screenClass::class.java.simpleName
        Timber.d(" \n---------Firebase Analytics--------- \n Track screen: screen-name = $screeName | screen-class = $screenClassName | extras = $extras \n------------------------------------")
        val bundle = Bundle().apply {
            // Lowercased, so "Home" and "HOME" report as one screen.
            putString(GoogleFirebaseAnalytics.Param.SCREEN_NAME, screeName.lowercase())
            putString(GoogleFirebaseAnalytics.Param.SCREEN_CLASS, screenClassName)
            // putAll runs last, so an extras key equal to SCREEN_NAME or SCREEN_CLASS overrides
            // the values set above.
            putAll(extras)
        }
        tracker.logEvent(GoogleFirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }
}
