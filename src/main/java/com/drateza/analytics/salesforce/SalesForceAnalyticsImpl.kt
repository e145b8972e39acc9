/*
 * Forwards Salesforce tracking calls to two SDK entry points: identity work goes through SFMCSdk,
 * while cart, conversion and page views go through MarketingCloudSdk's analytics manager. Every
 * call is handed off through a requestSdk callback, so the tracking methods return before the SDK
 * acts. Each method first writes a framed Timber debug log, and trackEvent does nothing else.
 */
package com.drateza.analytics.salesforce

import android.os.Bundle

import com.salesforce.marketingcloud.MarketingCloudSdk
import com.salesforce.marketingcloud.analytics.PiCart
import com.salesforce.marketingcloud.analytics.PiOrder
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import timber.log.Timber

class SalesForceAnalyticsImpl : SalesForceAnalytics {

    /**
     * Suspends until the SDK is ready and its push-module callback runs; if that callback never
     * fires, the caller stays suspended.
     */
    override suspend fun salesForceUserProperties(): SalesForceUserProperties {
        Timber.d(
            " \n" +
                    "---------Salesforce Analytics--------- \n" +
                    " Retrieving user properties \n" +
                    "------------------------------------"
        )
        var deviceId: String? = null
        var contactKey: String? = null
        // suspendCoroutine turns the two nested callbacks into a single resume; resuming the same
        // continuation a second time throws IllegalStateException.
        return suspendCoroutine { continuation ->
            SFMCSdk.requestSdk { sdk ->
                sdk.mp {
                    deviceId = it.registrationManager.deviceId
                    // A missing profile id becomes an empty string, so a user with no identity set
                    // yet gets contactKey "".
                    contactKey = it.moduleIdentity.profileId ?: ""
                    continuation.resume(
                        SalesForceUserProperties(deviceId = deviceId as String, contactKey = contactKey ?: "")
                    )
                }
            }
        }
    }

    override fun setContactKey(contactKey: String?) {
        // Null, empty and whitespace-only keys are ignored, so "  " makes no SDK call and leaves
        // any existing profile id in place.
        if (!contactKey.isNullOrBlank()) {
            SFMCSdk.requestSdk { sdk ->
                sdk.identity.setProfileId(contactKey)
            }
        }
    }

    override fun trackCart(piCart: PiCart) {
        Timber.d(
            " \n" +
                    "---------Salesforce Analytics--------- \n" +
                    " Track cart: $piCart \n" +
                    "------------------------------------"
        )
        MarketingCloudSdk.requestSdk { sdk ->
            sdk.analyticsManager.trackCartContents(piCart)
        }
    }

    override fun trackConversion(piOrder: PiOrder) {
        Timber.d(
            " \n" +
                    "---------Salesforce Analytics--------- \n" +
                    " Track conversion: $piOrder \n" +
                    "------------------------------------"
        )
        MarketingCloudSdk.requestSdk { sdk ->
            sdk.analyticsManager.trackCartConversion(piOrder)
        }
    }

    /**
     * Null category, subcategory or detail values reach the SDK unchanged.
     */
    override fun trackPageView(
        screenName: String,
        category: String?,
        subcategory: String?,
        detail: String?
    ) {
        Timber.d(
            " \n" +
                    "---------Salesforce Analytics--------- \n" +
                    " Track page view: $screenName \n " +
                    "$category \n " +
                    "$subcategory \n " +
                    "$detail \n" +
                    "------------------------------------"
        )
        MarketingCloudSdk.requestSdk { sdk ->
            sdk.analyticsManager.trackPageView(screenName, category, subcategory, detail)
        }
    }

    /**
     * Generic Tracker events are only logged here and are never sent to either SDK.
     */
    override fun trackEvent(event: String, data: Bundle) {
        Timber.d(
            " \n" +
                    "---------Salesforce Analytics--------- \n" +
                    " Track event: $event \n " +
                    "$data \n" +
                    "------------------------------------"
        )
    }
}
