package nz.co.garvatia.wow.managers

import com.drateza.middleware.models.domain.ItemGist

/**
 * Collects product impressions for one list and sends them in batches, while clicks are sent one
 * at a time.
 */
interface ProductListTracker {

    /**
     * Adds the item impression to a list, where once we have added a certain threshold of products, we send the bundle
     * to google
     *
     * @param product the product to add
     * @param index the position the product was added
     */
    fun trackProductImpression(product: ItemGist, index: Int)

    /**
     * Sends off all products to google
     */
    fun trackProductImpressionBundle()

    /**
     * Set the product list name
     * @param productListName The product list name
     */
    fun setProductListName(productListName: String)

    /**
     * Clears all the tracking history
     */
    fun clearTrackingHistory()

    /**
     * Track a product clicked event
     * @param product The product clicked
     * @param index The location of the product
     */
    fun trackProductClicked(product: ItemGist, index: Int)
}
