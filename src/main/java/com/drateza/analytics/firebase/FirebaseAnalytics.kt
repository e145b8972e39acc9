package com.drateza.analytics.firebase

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.drateza.analytics.Tracker

interface FirebaseAnalytics : Tracker {
    fun setUserId(userId: String?)
    fun setUserProperty(key: String, value: String)
    /**
     * Logs a screen view named screenName for the class of screenClass, with params added.
     */
    fun trackFirebaseScreen(screenName: String, screenClass: LifecycleOwner, params: Bundle)
}
