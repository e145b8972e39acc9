package com.drateza.coreui.repositories.wishlist

import androidx.lifecycle.MutableLiveData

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
    suspend fun addProductToWishlistDb(product: Product): Resource<Any>

    /**
     * Remove product from the wishlist and update the db
     *
     * @param productId item being removed
     */
    suspend fun removeProductFromWishlistDb(productId: String): Resource<Any>

    /**
     * Remove items from the wishlist and DB
     */
    suspend fun clearWishlist(): Resource<Any>

    /**
     * Add products to the wishlist
     *
     * @param products items to add to the wishlist
     */
    suspend fun addToWishlist(products: List<Product>): Resource<Any>

    /**
     * Add a notification to the list of recent wishlist "price drop" notifications
     *
     * @param notificationTime time of the notification
     * @param productId item being added
     */
    suspend fun addNotification(notificationTime: Int, productId: String): Resource<Any>

    /**
     * Return the wishlist products that are now cheaper
     *
     * @param products items to be checked
     * @param returnFirstOnly return the first product or a list of all matching products
     *
     * @return either the requested item or a list of all matching products.
     */
    suspend fun getNowCheaperWishlistProducts(
        products: List<Wishlist.ProductPrice> = emptyList(),
        returnFirstOnly: Boolean = false
    ): Resource<Any>

    /**
     * Fetch a list of wishlist product IDs that have been notified recently
     */
    suspend fun getOldNotificationIds(): Resource<Any>

    /**
     * Remove notifications that are no longer new from the wishlist notifications
     */
    suspend fun removeOldNotificationIds(): Resource<Any>

    /**
     * Fetch the user wishlist and ensure the local cache is up to date
     *
     * @param forceFetch - should this call check if we need to refresh our data, or should we just overwrite
     *
     * @return error on failure, list of products otherwise
     */
    suspend fun fetchUserWishList(forceFetch: Boolean): Resource<Any>

    /**
     * Fetch a live list of product ids that are in the wishlist
     *
     * @return live data object listing the product ids that are in the wishlist
     */
    fun getWishListProductIdsLiveData(): MutableLiveData<Resource<List<String>>>

    /**
     * Remove an item from the live wishlist and the backend
     */
    suspend fun removeFromWishlist(wishlistItemId: String): Resource<Any>
}
