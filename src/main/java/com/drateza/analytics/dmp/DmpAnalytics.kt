/*
 * Contract for audience-data tracking: setup with a config id, user login and reset, and reporting
 * of page views and transactions.
 */
package com.drateza.analytics.dmp

import android.os.Bundle

import com.drateza.analytics.Tracker

interface DmpAnalytics : Tracker {
    fun initialize(kruxConfigId: String, debugEnabled: Boolean)
    fun onLogin(emailHash: String)
    fun clearUserAttributes()
    fun trackPageView(
        screenName: String,
        pageAttributes: Bundle,
        dmpUserBundle: Bundle? = null
    )
    fun trackTransaction(transactionAttributes: Bundle)
}
