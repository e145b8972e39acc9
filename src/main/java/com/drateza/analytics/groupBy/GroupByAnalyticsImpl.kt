/*
 * Sends GroupBy tracker beacons for add-to-cart, product views, auto-search and orders. The
 * GbTracker initializer runs once in the constructor, but a tracker is held only after
 * getGbTrackerInstance has been called. Until then every send, login update and visitor-id read
 * does nothing because it goes through the nullable field. Each send passes a callback that logs
 * success at debug level and failure at error level. When the server answers 400, the failure log
 * also carries the schema validation errors.
 */
package com.drateza.analytics.groupBy

import android.app.Application
import android.os.Bundle
import com.groupby.tracker.AddToCartBeacon
import com.groupby.tracker.AutoSearchBeacon
import com.groupby.tracker.GbCallback
import com.groupby.tracker.GbException
import com.groupby.tracker.GbTracker
import com.groupby.tracker.GbTrackerInitializer
import com.groupby.tracker.OrderBeacon
import com.groupby.tracker.ViewProductBeacon
import com.groupby.tracker.model.Login
import timber.log.Timber

class GroupByAnalyticsImpl(application: Application) : GroupByAnalytics {

    override fun trackEvent(event: String, data: Bundle) {
        TODO("Not yet implemented")
    }

    /**
     * Null until getGbTrackerInstance runs; each call replaces it with whatever
     * GbTracker.getInstance returns.
     */
    private var gbTrackerInstance: GbTracker? = null

    /**
     * Initialises the tracker library with the application before any instance is requested.
     */
    init {
        val gbTrackerInitializer = GbTrackerInitializer()
        gbTrackerInitializer.create(application)
    }

    /**
     * Returns nothing; it stores the tracker for customerId and area, with the given login state,
     * in gbTrackerInstance.
     */
    override fun getGbTrackerInstance(
        customerId: String,
        area: String,
        isLoggedIn: Boolean,
        trackerId: String?
    ) {
        gbTrackerInstance =
            GbTracker.getInstance(
                customerId,
                area,
                Login(isLoggedIn, trackerId)
            )
    }

    /**
     * Replaces the login on the current tracker; if no tracker is stored yet, the call is ignored.
     */
    override fun setGbTrackerLoginStatus(isLoggedIn: Boolean, trackerId: String?) {
        gbTrackerInstance?.login = Login(isLoggedIn, trackerId)
    }

    override fun addToCartEvent(addToCartBeacon: AddToCartBeacon) {
        // The result arrives through the callback, so this method returns before the beacon is
        // sent.
        gbTrackerInstance?.sendAddToCartEvent(addToCartBeacon, object : GbCallback {
            override fun onSuccess() {
                Timber.d("GroupBy -> Sent AddToCartEvent Beacon")
            }

            override fun onFailure(exception: GbException?, statusCode: Int) {
                var msg = "Failed to send beacon: ${exception?.message}"
                // The null check on exception?.error smart-casts exception to non-null, so
                // exception.error needs no safe call below. A 500 status or a null error logs only
                // the message.
                if (statusCode == 400 && exception?.error != null)
                    msg += "; validation errors: ${exception.error.jsonSchemaValidationErrors}"

                Timber.e(exception, "GroupBy->AddToCartEvent-> $msg")
            }
        })
    }

    override fun viewProductEvent(viewProductBeacon: ViewProductBeacon) {
        // Same send-and-log pattern as addToCartEvent, for product views.
        gbTrackerInstance?.sendViewProductEvent(viewProductBeacon, object : GbCallback {
            override fun onSuccess() {
                Timber.d("GroupBy -> Sent ViewProductEvent Beacon")
            }

            override fun onFailure(exception: GbException?, statusCode: Int) {
                var msg = "Failed to send beacon: ${exception?.message}"
                if (statusCode == 400 && exception?.error != null)
                    msg += "; validation errors: ${exception.error.jsonSchemaValidationErrors}"

                Timber.e(exception, "GroupBy->ViewProductEvent->Failure -> $msg")
            }
        })
    }

    override fun autoSearchEvent(autoSearchBeacon: AutoSearchBeacon) {
        // Same pattern, for auto-search beacons.
        gbTrackerInstance?.sendAutoSearchEvent(autoSearchBeacon, object : GbCallback {
            override fun onSuccess() {
                Timber.d("GroupBy -> Sent AutoSearchEvent Beacon")
            }

            override fun onFailure(exception: GbException?, statusCode: Int) {
                var msg = "Failed to send beacon: ${exception?.message}"
                if (statusCode == 400 && exception?.error != null)
                    msg += "; validation errors: ${exception.error.jsonSchemaValidationErrors}"

                Timber.e(exception, "GroupBy-> AutoSearchEvent->Failure-> $msg")
            }
        })
    }

    override fun orderEvent(orderBeacon: OrderBeacon) {
        // Same pattern, for order beacons.
        gbTrackerInstance?.sendOrderEvent(orderBeacon, object : GbCallback {
            override fun onSuccess() {
                Timber.d("GroupBy -> Sent OrderEvent Beacon")
            }

            override fun onFailure(exception: GbException?, statusCode: Int) {
                var msg = "Failed to send beacon: ${exception?.message}"
                if (statusCode == 400 && exception?.error != null)
                    msg += "; validation errors: ${exception.error.jsonSchemaValidationErrors}"

                Timber.e(exception, "GroupBy->OrderEvent-> $msg")
            }
        })
    }

    /**
     * Null when no tracker has been stored.
     */
    override fun getGbTrackerVisitorId(): String? = gbTrackerInstance?.getVisitorId()
}
