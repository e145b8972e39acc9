/*
 * Contract for the Salesforce tracker: it adds cart, conversion, page-view and contact-key calls
 * to Tracker's generic events, plus a suspending read of the device and contact identifiers.
 */
package com.drateza.analytics.salesforce

import com.salesforce.marketingcloud.analytics.PiCart
import com.salesforce.marketingcloud.analytics.PiOrder
import com.drateza.analytics.Tracker

interface SalesForceAnalytics : Tracker {
    suspend fun salesForceUserProperties(): SalesForceUserProperties
    fun setContactKey(contactKey: String?)
    fun trackCart(piCart: PiCart)
    fun trackConversion(piOrder: PiOrder)
    fun trackPageView(
        screenName: String,
        category: String? = null,
        subcategory: String? = null,
        detail: String? = null
    )
}
