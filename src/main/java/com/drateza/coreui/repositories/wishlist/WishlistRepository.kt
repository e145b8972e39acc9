package com.drateza.coreui.repositories.wishlist

import androidx.lifecycle.MutableLiveData

import com.drateza.coreui.wishlist.UiWishlistProduct
import com.drateza.middleware.models.response.product.Product

import kotlin.collections.emptyList

/**
 * Repository responsible for accessing and saving wishlist data
 */
interface WishlistRepository {

    /**
     * Get the wishlist item count
     *
     * @return int value representing the total number of items in a wishlist
     */
    val wishListItemCount: Int

    /**
     * Check if a product is in the wishlist
     *
     * @param productId item being checked
     * @return true if the product is in the wishlist, false otherwise
     */
    fun isInWishlist(productId: String): Boolean

    /**
     * Check whether wishlist price alert notifications are enabled
     */
    suspend fun isWishlistPriceAlertNotificationEnabled(): Boolean

    /**
     * Set whether wishlist price alert notifications are enabled
     */
    suspend fun setWishlistPriceAlertNotificationEnabled(isEnabled: Boolean)

    /**
     * Add a product to the wishlist database
     *
     * @param product item being added
     */
    suspend fun addProductToWishlistDb(product: Product): Boolean

    /**
     * Remove product from the wishlist and update the db
     *
     * @param productId item being removed
     */
    suspend fun removeProductFromWishlistDb(productId: String): Boolean

    /**
     * Remove items from the wishlist and DB
     */
    suspend fun clearWishlist()

    /**
     * Add products to the wishlist
     *
     * @param products items to add to the wishlist
     */
    suspend fun addToWishlist(products: List<Product>): Boolean

    /**
     * Add a notification to the list of recent wishlist "price drop" notifications
     *
     * @param notificationId id of the notification shown
     * @param productId item being added
     */
    suspend fun addNotification(notificationId: Int, productId: String)

    /**
     * Return the wishlist products that are now cheaper
     *
     * @param excludeProductIds products to leave out
     * @param excludePreviouslyNotified leave out the products a price-drop notification was shown for
     *
     * @return the matching products, highest ranked first.
     */
    suspend fun getNowCheaperWishlistProducts(
        excludeProductIds: List<String> = emptyList(),
        excludePreviouslyNotified: Boolean = false
    ): List<UiWishlistProduct>

    /**
     * Fetch a list of wishlist product IDs that have been notified recently
     */
    suspend fun getOldNotificationIds(): List<Int>

    /**
     * Remove notifications that are no longer new from the wishlist notifications
     */
    suspend fun removeOldNotificationIds()

    /**
     * Fetch the user wishlist and ensure the local cache is up to date
     *
     * @param forceFetch - should this call check if we need to refresh our data, or should we just overwrite
     *
     * @return the wishlist's products; a failure throws
     */
    suspend fun fetchUserWishList(forceFetch: Boolean): List<UiWishlistProduct>

    /**
     * A live list of the product ids that are in the wishlist
     */
    val wishListProductIdsLiveData: MutableLiveData<List<String>>

    /**
     * Remove an item from the live wishlist and the backend
     */
    suspend fun removeFromWishlist(productId: String): Boolean
}
