package nz.co.garvatia.wow.managers.impl

import android.os.Bundle

import com.drateza.analytics.Analytics
import com.drateza.coreui.repositories.BrowseRepository
import com.drateza.middleware.models.domain.ItemGist

import nz.co.garvatia.wow.analytics.toFirebaseAnalyticsClickBundle
import nz.co.garvatia.wow.analytics.toFirebaseAnalyticsImpressionBundle
import nz.co.garvatia.wow.managers.ProductListTracker

import timber.log.Timber

/**
 * Impressions are sent in batches of productListTrackingThreshold, and a product already sent is
 * skipped until clearTrackingHistory is called.
 */
class ProductListTrackerImpl(
    private val analytics: Analytics,
    private val browseRepository: BrowseRepository
) : ProductListTracker {

    // The max items we will send to google before we send them off and clear our list
    private val productListTrackingThreshold = 10

    // A list to hold items until we have reached our product tracking threshold
    private var productsToTrack: HashMap<ItemGist, Int> = LinkedHashMap()

    // A list of items that we have tracked previously
    private val trackedProducts: HashMap<ItemGist, Int> = LinkedHashMap()

    // Defaults to "Not Set" until a list name is given
    private var productListName = "Not Set"

    /**
     * Adds the item impression to a list, where once we have added a certain threshold of products, we send the bundle
     * to google
     *
     * @param product the product to add
     * @param index the position the product was added
     */
    @Synchronized
    override fun trackProductImpression(product: ItemGist, index: Int) {
        // If it has already been tracked, don't track again
        if (trackedProducts.any { it.key === product }) return

        // Skip products that are already waiting to be sent
        if (!productsToTrack.any { it.key === product }) {
            // Duplicates are found by reference (===), so an equal but separate ItemGist instance
            // is treated as a new product.
            productsToTrack[product] = index

            Timber.d("Product impression captured for: $product at index $index")

            // Checked after each new insert, so the batch goes out when the tenth product arrives.
            // Fewer than ten wait until trackProductImpressionBundle is called directly.
            if (productsToTrack.size == productListTrackingThreshold) {
                trackProductImpressionBundle()
            }
        }
    }

    /**
     * Sends off all products to google
     */
    override fun trackProductImpressionBundle() {
        Timber.d("Sending product impression bundle of size: ${productsToTrack.size}")

        // An empty batch sends no event.
        if (productsToTrack.isEmpty()) return

        // Sort products by index
        productsToTrack = LinkedHashMap(productsToTrack.toList().sortedBy { it.second }.toMap())

        // Map the products to firebase impression bundles
        val firebaseProductList = productsToTrack.map {
            // The batch was sorted by index above, so positions 7, 2, 5 are sent in the order 2,
            // 5, 7.
            it.key.toFirebaseAnalyticsImpressionBundle(
                it.value,
                browseRepository.getCachedAllCategories()
            )
        }

        // putParcelableArrayList needs an ArrayList, not just a List.
        val firebaseProductListAsArray = ArrayList(firebaseProductList)

        val bundle = Bundle()
        bundle.putParcelableArrayList("items", firebaseProductListAsArray)
        bundle.putString("item_list", productListName)

        // Add all the items we are going to track to the "items we have previously tracked" list
        for (entry in productsToTrack.entries) {
            // Recording these products keeps them from being queued again in later batches.
            trackedProducts[entry.key] = entry.value
        }

        Timber.d("Firebase Product List Size: ${productsToTrack.size}")
        Timber.d("Firebase Product List Indexes: ${productsToTrack.values.joinToString(",") { it.toString() }}")
        analytics.firebaseTracker().trackEvent("view_item_list", bundle)

        // Empty the list after sending it off to google
        productsToTrack.clear()
    }

    /**
     * Set the product list name
     * @param productListName The product list name
     */
    override fun setProductListName(productListName: String) {
        // Only events sent after this call carry the new name.
        this.productListName = productListName
    }

    /**
     * Clears all the tracking history
     */
    override fun clearTrackingHistory() {
        // Only the sent history is cleared, so products still waiting in the batch stay queued.
        trackedProducts.clear()
    }

    /**
     * Track a product clicked event
     * @param product The product clicked
     * @param index The location of the product
     */
    override fun trackProductClicked(product: ItemGist, index: Int) {

        // Clicks are sent immediately as a single item and are not checked against impressions
        // already sent.
        val productList = arrayListOf(
            product.toFirebaseAnalyticsClickBundle(
                index,
                browseRepository.getCachedAllCategories()
            )
        )

        val bundle = Bundle()
        bundle.putParcelableArrayList("items", productList)
        bundle.putString("item_list", productListName)

        analytics.firebaseTracker().trackEvent("select_content", bundle)
    }
}
