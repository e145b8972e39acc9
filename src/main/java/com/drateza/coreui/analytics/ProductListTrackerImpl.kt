/*
 * Queues product impressions and sends them to Firebase as one view_item_list event once ten are
 * pending, or when a flush is requested. Each batch is tagged with the current list name. Sent
 * products move into a history, so they are not reported again until clearTrackingHistory. Clicks
 * are sent at once as select_content events, with no deduplication.
 */
package com.drateza.coreui.analytics

import android.os.Bundle
import com.drateza.analytics.Analytics
import com.drateza.coreui.analytics.extensions.toFirebaseAnalyticsClickBundle
import com.drateza.coreui.analytics.extensions.toFirebaseAnalyticsImpressionBundle
import com.drateza.coreui.repositories.BrowseRepository
import com.drateza.middleware.models.response.product.Product
import timber.log.Timber

class ProductListTrackerImpl(private val analytics: Analytics, private val browseRepository: BrowseRepository) : ProductListTracker {

    /**
     * A batch goes out when the queue reaches exactly this size; each call adds at most one
     * product and each flush empties the queue, so the size never skips past it.
     */
    private val productListTrackingThreshold = 10
    private var productsToTrack = mutableMapOf<Product, Int>()
    private val trackedProducts = mutableMapOf<Product, Int>()

    private var productListName = "Not Set"

    override fun getProductListName(): String = productListName

    override fun setProductListName(name: String) {
        productListName = name
    }

    @Synchronized
    override fun trackProductImpression(product: Product, index: Int) {
        // Skip products already tracked or queued, compared by reference
        if (trackedProducts.keys.any { it === product }) return
        if (productsToTrack.keys.any { it === product }) return
        productsToTrack[product] = index
        Timber.d("Product impression captured for: $product at index $index")

        if (productsToTrack.size == productListTrackingThreshold) {
            trackProductImpressionBundle()
        }
    }

    override fun trackProductImpressionBundle() {
        Timber.d("Sending product impression bundle of size: ${productsToTrack.size}")
        // An empty queue sends no event, so a flush caused by a list name change with nothing
        // pending does nothing.
        if (productsToTrack.isEmpty()) return
        // Rebuilds the queue ordered by index, and toMap keeps that order; indexes captured as 7,
        // 2, 5 are sent as 2, 5, 7.
        this.productsToTrack = productsToTrack.toList().sortedBy { it.second }.toMap().toMutableMap()
        val productList = productsToTrack.map { (product, index) -> product.toFirebaseAnalyticsImpressionBundle(index, browseRepository.getCachedAllCategories()) }


        val bundle = Bundle()
        bundle.putParcelableArrayList("items", ArrayList(productList))
        bundle.putString("item_list", productListName)

        // Copying into the history is what makes trackProductImpression skip these products from
        // now on.
        productsToTrack.entries.forEach { (product, index) ->
            trackedProducts[product] = index
        }

        Timber.d("Firebase Product List Size: ${productsToTrack.size}")
        Timber.d("Firebase Product List Indexes: ${productsToTrack.map { it.value }.joinToString(",")}")
        analytics.firebaseTracker().trackEvent("view_item_list", bundle)
        productsToTrack.clear()
    }

    /**
     * Only the sent history is cleared; products still queued stay pending.
     */
    override fun clearTrackingHistory() {
        trackedProducts.clear()
    }

    override fun trackProductClicked(product: Product, index: Int) {
        val productList = listOf(product.toFirebaseAnalyticsClickBundle(index, browseRepository.getCachedAllCategories()))

        val bundle = Bundle()
        bundle.putParcelableArrayList("items", ArrayList(productList))
        bundle.putString("item_list", productListName)

        analytics.firebaseTracker().trackEvent("select_content", bundle)
    }
}
