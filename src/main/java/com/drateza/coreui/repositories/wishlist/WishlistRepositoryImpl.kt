/*
 * Keeps an in-memory copy of the user's remote wishlists, mirrors their products into a local
 * database, and works out which saved products have dropped in price. Every remote response goes
 * through setCachedWishlistDataContainer, which rebuilds both the product-id map and the flat
 * product list; isInWishlist, wishListItemCount and the posted LiveData ids all read from these.
 * fetchUserWishList loads the cache and then calls synchroniseLocalAndRemoteWishlist, which
 * compares remote prices with stored ones and flags drops as nowCheaper.
 * getNowCheaperWishlistProducts later reads those flags, excludes ids and already-notified
 * products, ranks the rest through the middleware, and stores the updated drop dates.
 */
package com.drateza.coreui.repositories.wishlist

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.drateza.coreui.TwgCoreUiLib
import com.drateza.coreui.database.wishlist.WishlistDao
import com.drateza.coreui.database.wishlist.WishlistDbItem
import com.drateza.coreui.database.wishlist.WishlistNotification
import com.drateza.coreui.wishlist.UiWishlistProduct
import com.drateza.middleware.models.request.RankableProduct
import com.drateza.middleware.models.request.RankedItemsDto
import com.drateza.middleware.models.response.containers.RankedProduct
import com.drateza.middleware.models.response.product.Product
import com.drateza.middleware.models.response.wishlist.WishlistResponse
import com.drateza.middleware.services.MiddlewareApi
import com.synovo.common.utils.DateTimeUtils
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

class WishlistRepositoryImpl(
    private val middlewareApi: MiddlewareApi,
    private val sharedPreferences: SharedPreferences,
    private val wishlistDao: WishlistDao,
    private val twgCoreUiLib: TwgCoreUiLib
) : WishlistRepository {

    /**
     * Last wishlist response from the middleware; null means nothing is loaded yet, which makes
     * fetchUserWishList and addToWishlist load it from the network.
     */
    private var cachedWishlistDataContainer: WishlistResponse? = null
    /**
     * Product id to every (wishlist id, item id) pair holding that product, so one product found
     * in two wishlists has two entries; its key set is what isInWishlist checks and what the
     * LiveData publishes.
     */
    private var wishListProductsMap = hashMapOf<String, ArrayList<WishListEntry>>()
    /**
     * Flat list of products from every wishlist that has an id, including items with a null itemId
     * that never reach the map; its size is wishListItemCount.
     */
    private var wishListProducts = arrayListOf<UiWishlistProduct>()
    override val wishListProductIdsLiveData = MutableLiveData<List<String>>()
    companion object {
        private const val PREF_ENABLE_WISHLIST_NOTIFICATION_KEY = "PREF_WISHLIST_PRICE_DROP_NOTIFICATION"
    }

    /**
     * Both derived collections are cleared first, so passing null empties them. For example,
     * wishlist w1 holding product P as item i1 and w2 holding P as i2 gives map P ->
     * [(w1,i1),(w2,i2)] and two entries in the list. Wishlists without an id add nothing.
     */
    private fun setCachedWishlistDataContainer(dataContainer: WishlistResponse?) {
        cachedWishlistDataContainer = dataContainer
        wishListProductsMap.clear()
        wishListProducts.clear()
        dataContainer?.wishLists?.forEach { wishlistDto ->
            val wishlistId = wishlistDto.wishlistId
            if (wishlistId != null)
                wishlistDto.products?.forEach { wishlistItemDto ->
                    val uiWishlistProduct = UiWishlistProduct(wishlistItemDto)
                    wishListProducts.add(uiWishlistProduct)
                    val itemId = wishlistItemDto.itemId
                    if (itemId != null) {
                        val wishlistEntry =
                            WishListEntry(wishlistId, itemId)
                        val list: ArrayList<WishListEntry> = wishListProductsMap.getOrPut(
                            wishlistItemDto.productId,
                            { arrayListOf() })
                        list.add(wishlistEntry)
                    }
                }
        }
    }

    /**
     * Taken only inside fetchUserWishList, so concurrent fetches run one after the other; no other
     * method here takes it.
     */
    private val mutex = Mutex()


    /**
     * apply() writes the preference in the background and returns at once.
     */
    override suspend fun setWishlistPriceAlertNotificationEnabled(enable: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(PREF_ENABLE_WISHLIST_NOTIFICATION_KEY, enable)
        editor.apply()
    }


    /**
     * Only the first wishlist in the response is used, and it is where addToWishlist puts new
     * products.
     */
    private fun getWishlistId(): String? {
        return cachedWishlistDataContainer?.wishLists?.firstOrNull()?.let { wishlist ->
            wishlist.wishlistId
        }
    }

    override val wishListItemCount: Int
        get() = wishListProducts.size

    override suspend fun fetchUserWishList(forceReload: Boolean): List<UiWishlistProduct> {
        Timber.d("Wishlist: fetchUserWishList")
        mutex.withLock {
            // The cache is emptied before the network call, so if fetchUserWishLists throws, the
            // cache stays null and the next call tries again.
            if (forceReload || cachedWishlistDataContainer == null) {
                setCachedWishlistDataContainer(null)
                setCachedWishlistDataContainer(
                    middlewareApi.fetchUserWishLists()
                )
                // Must run after the cache is set because it reads the rebuilt map and list, and
                // it returns early when the cache is null.
                synchroniseLocalAndRemoteWishlist()
                wishListProductIdsLiveData.postValue(wishListProductsMap.keys.toList())
            }
        }
        // Returns the repository's own list instance, which later cache rebuilds clear and refill.
        return wishListProducts
    }

    override suspend fun addToWishlist(items : List<Product>):Boolean{
        if (cachedWishlistDataContainer == null) fetchUserWishList(true)
        var wishListId = getWishlistId()
        // When the user has no wishlist yet, a default one is created and its response becomes the
        // cache, so getWishlistId can find an id.
        if (wishListId.isNullOrEmpty()) {
            setCachedWishlistDataContainer(createDefaultWishList())
        }
        wishListId = getWishlistId()
        // If there is still no id, no remote add happens and success below depends only on
        // products already in the map.
        wishListId?.let {
            setCachedWishlistDataContainer(
                middlewareApi.addProductToWishlist(
                    wishListId, items.map { it.productId })
            )
        }
        // only store the products locally when every one of them made it into the remote wishlist
        val success = items.all { product -> wishListProductsMap.containsKey(product.productId) }
        // An empty items list passes this check, so nothing is stored, the ids are posted again
        // and true is returned.
        if (!success) return false
        items.forEach { product ->
            addProductToWishlistDb(product)
        }
        wishListProductIdsLiveData.postValue(wishListProductsMap.keys.toList())
        return success
    }

    override suspend fun removeFromWishlist(productId: String): Boolean {
        // The entry list was taken from the map before the first call; each rebuild creates new
        // lists, so every original entry is still visited, and each response replaces the cache.
        wishListProductsMap[productId]?.forEach {
            setCachedWishlistDataContainer(
                middlewareApi.removeProductFromWishList(it.wishListId, it.wishlistItemId)
            )
        }
        // Success means the product is absent from the map rebuilt from the last response. A
        // product that was never in the map makes no remote call, still has its local row deleted,
        // and returns true.
        return if (wishListProductsMap.containsKey(productId)) {
            false
        } else {
            removeProductFromWishlistDb(productId)
            wishListProductIdsLiveData.postValue(wishListProductsMap.keys.toList())
            true
        }
    }

    override fun isInWishlist(productId: String): Boolean {
        return wishListProductsMap.containsKey(productId)
    }

    override suspend fun isWishlistPriceAlertNotificationEnabled(): Boolean {
        // Defaults to enabled when the preference has never been written.
        return sharedPreferences.getBoolean(PREF_ENABLE_WISHLIST_NOTIFICATION_KEY, true)
    }

    /**
     * An existing row keeps its stored price and only has lastViewedDate moved to now; otherwise a
     * new row is built from the product. The result is true only when the dao's insert result
     * equals 1, and any exception gives false.
     */
    override suspend fun addProductToWishlistDb(product: Product): Boolean {
        try {
            var wishlistDbItem = wishlistDao.get(product.productId)
            if (wishlistDbItem != null) {
                wishlistDbItem.lastViewedDate = System.currentTimeMillis()
            } else {
                wishlistDbItem = WishlistDbItem.fromProduct(product)
            }
            val inserted = wishlistDao.insert(wishlistDbItem)
            return inserted == 1L
        } catch (e: Exception) {
        }
        return false
    }

    override suspend fun removeProductFromWishlistDb(productId: String): Boolean {
        try {
            val removed = wishlistDao.remove(productId)
            // True when at least one row was deleted.
            return removed > 0
        } catch (e: Exception) {
            Timber.e(e)
        }
        return false
    }

    override suspend fun clearWishlist() {
        try {
            // The database is cleared before the cache, so if clearAll throws, the cache keeps its
            // contents; no LiveData update is posted.
            wishlistDao.clearAll()
            setCachedWishlistDataContainer(null)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Example: local rows {A,B} and remote ids {B,C}. A is deleted, C is inserted from the remote
     * data, then B and C have their prices compared.
     */
    suspend fun synchroniseLocalAndRemoteWishlist() {
        if (cachedWishlistDataContainer == null) return
        // get local wishlist db items
        val localWishlistDbItems = wishlistDao.getAll()
        Timber.d("Current local wishlist " + localWishlistDbItems)
        val localProductIds = localWishlistDbItems.map { it.productId }
        // get remote wishlist item identifiers
        val remoteProductIds = wishListProductsMap.keys
        // delete items in db that are not found on cloud wishlist
        Timber.d("Determining out-of-date wishlist items in db")
        val outdatedLocalWishlistIds =
            localProductIds.filter { !remoteProductIds.contains(it) }
        Timber.d("Removing out-of-date items from db: $outdatedLocalWishlistIds")
        wishlistDao.remove(outdatedLocalWishlistIds)
        // insert remote wishlist items that are not found in db
        Timber.d("Determining new remote wishlist items not in db")
        val newProductIds = remoteProductIds.minus(localProductIds)
        val newRemoteWishlistItems = wishListProducts.filter {
            newProductIds.contains(it.product.productId)
        }
        val newRemoteWishlistDbItems = newRemoteWishlistItems.map { WishlistDbItem.fromProduct(it.product) }
        Timber.d("New remote wishlist items to add db - $newRemoteWishlistDbItems")
        wishlistDao.insertAll(newRemoteWishlistDbItems)
        // update existing items with new price information, highlight nowCheaper
        Timber.d("Refreshing local wishlist items after deleting old items and inserting new items.")
        // Read again so the rows just inserted also go through the price comparison. For a new row
        // the remote price equals the stored one, so it takes the overwrite branch.
        val refreshedWishlistItems = wishlistDao.getAll()
        Timber.d("Finding local wishlist db items eligible for nowCheaper and price updates: $refreshedWishlistItems")
        refreshedWishlistItems.forEach { wishlistDbItem ->
            val productInfo =
                wishListProducts.firstOrNull { wishlistDbItem.productId == it.product.productId }
            productInfo?.product?.let { remoteProductInfo ->
                val price = wishlistDbItem.lastViewedPriceInfo?.price ?: 0f
                Timber.d("Comparing productId: ${remoteProductInfo.productId} Remote price: ${remoteProductInfo.priceInfo.price} < Local price: $price ? ${remoteProductInfo.priceInfo.price < price}")
                // Example: stored 50, remote 40 gives nowCheaper. The stored row keeps its old
                // price so the drop stays visible; otherwise the row is replaced by one built from
                // the remote product.
                if (remoteProductInfo.priceInfo.price < price) {
                    wishlistDbItem.nowCheaper = true //Item has a lower price
                    wishlistDao.insert(wishlistDbItem)
                } else {
                    // lets update the local item with new price info
                    val remoteWishlistDbItem = WishlistDbItem.fromProduct(remoteProductInfo)
                    wishlistDao.insert(remoteWishlistDbItem)
                }
            }
        }
    }

    override suspend fun addNotification(id: Int, productId: String) {
        try {
            // Records which notification id was used for which product;
            // getNowCheaperWishlistProducts reads these records to skip products already notified.
            val wishlistNotification = WishlistNotification(productId, id)
            wishlistDao.insertNotification(wishlistNotification)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override suspend fun removeOldNotificationIds() {
        try {
            wishlistDao.removeOldNotificationIds()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Any failure is logged and gives an empty list.
     */
    override suspend fun getOldNotificationIds(): List<Int> {
        return try {
            wishlistDao.getOldNotificationIds()
        } catch (e: Exception) {
            Timber.e(e)
            return listOf()
        }
    }

    override suspend fun getNowCheaperWishlistProducts(
        excludeProductIds: List<String>,
        excludePreviouslyNotified: Boolean
    ): List<UiWishlistProduct> {
        // Get products from wishlist db that have nowCheaper value set to true
        val dbNowCheaperWishlistItems = wishlistDao.getNowCheaperWishlistItems()
        Timber.d("NowCheaper wishlist items $dbNowCheaperWishlistItems")
        Timber.d("NowCheaper item to be excluded: $excludeProductIds")
        // Drop the nowCheaper items whose product ids are to be excluded
        val dbNowCheaperWishlistItemsExcludingNotExcludable =
            dbNowCheaperWishlistItems.filterNot { excludeProductIds.contains(it.productId) }
        // Limit notifications to non-excluded nowCheaper only
        val dbNowCheaperWishlistItemsExcludingNotified = if (excludePreviouslyNotified) {
            // make sure nowCheaper item wasn't previously notified before
            // wishlistNotification already contains a save for the previously sent id's
            val wishlistNotifications = wishlistDao.getAllNotifications()
            // A product counts as notified if any stored notification has its product id.
            dbNowCheaperWishlistItemsExcludingNotExcludable.filter { wishlistItem: WishlistDbItem ->
                wishlistNotifications.none { it.productId == wishlistItem.productId }
            }
        } else {
            dbNowCheaperWishlistItemsExcludingNotExcludable
        }
        Timber.d("NowCheaper wishlist items to be ranked after exclusions: $dbNowCheaperWishlistItemsExcludingNotified")
        val rankedDbNowCheaperWishlistItemsExcludingNotExcludable =
            getRankedWishlistProducts(dbNowCheaperWishlistItemsExcludingNotified)
        // Only products the ranking marks as shown are kept, highest rank first, and the returned
        // list keeps this order.
        val uiNowCheaperItems = rankedDbNowCheaperWishlistItemsExcludingNotExcludable
            .filter { it.show }
            .sortedByDescending { it.rank }
        val productIds = uiNowCheaperItems.map { it.productId }
        val dbWishlistItems = wishlistDao.get(productIds)
        // Update last viewed price information, and nowCheaper status
        val wishlistItemsToUpdate = arrayListOf<WishlistDbItem>()
        val ui = arrayListOf<UiWishlistProduct>()
        uiNowCheaperItems.forEach { productInfo ->
            val wishlistItemToUpdate = WishlistDbItem.fromProduct(productInfo)
            val dbWishlistItem = dbWishlistItems.firstOrNull { it.productId == productInfo.productId }
            // Ranked products without a local row are skipped entirely: they are neither returned
            // nor written back.
            if (dbWishlistItem != null) {
                val now = System.currentTimeMillis()
                val lastPriceDropDateMillis = dbWishlistItem.lastPriceDropDate
                // First drop seen for this product: the previous price and view date are carried
                // over so the UI can show the old price, and the drop time is set to now.
                if (lastPriceDropDateMillis == null) {
                    // First time a price drop is recorded for this product
                    wishlistItemToUpdate.apply {
                        lastViewedPriceInfo = dbWishlistItem.lastViewedPriceInfo
                        lastViewedDate = dbWishlistItem.lastViewedDate
                        lastPriceDropDate = now //Drop first seen at this time
                        nowCheaper = true
                    }
                    // track items that are nowCheaper
                    ui += UiWishlistProduct(productInfo, true, wishlistItemToUpdate.lastViewedPriceInfo, wishlistItemToUpdate.lastViewedDate)
                } else {
                    // The elapsed time in milliseconds is compared directly with the library's
                    // cache duration. Example: drop at 1,000,000 and now 1,500,000 gives 500,000;
                    // with a duration of 600,000 the product stays cheaper, but with 400,000 it is
                    // reset.
                    val diff = (now - lastPriceDropDateMillis)
                    val remaining =
                        twgCoreUiLib.getBrowseHistoryProductViewPriceCacheDuration()
                    if (diff < remaining) {
                        // price drop is still within the cache duration
                        wishlistItemToUpdate.apply {
                            lastViewedPriceInfo = dbWishlistItem.lastViewedPriceInfo
                            lastViewedDate = dbWishlistItem.lastViewedDate
                            lastPriceDropDate = dbWishlistItem.lastPriceDropDate
                            nowCheaper = true
                        }
                        // track items that are nowCheaper
                        ui += UiWishlistProduct(productInfo, true, wishlistItemToUpdate.lastViewedPriceInfo, wishlistItemToUpdate.lastViewedDate)
                    } else {
                        // price drop is older than the cache duration, so reset the nowCheaper state
                        wishlistItemToUpdate.lastPriceDropDate = null
                        wishlistItemToUpdate.nowCheaper = false
                    }
                }
                wishlistItemsToUpdate.add(wishlistItemToUpdate)
            }
        }
        // All updated rows are written in one batch after the loop.
        wishlistDao.insertAll(wishlistItemsToUpdate)
        return ui
    }

    private suspend fun getRankedWishlistProducts(dbWishlistItems: List<WishlistDbItem>): List<RankedProduct> {
        val productIds = dbWishlistItems.map { it.productId }
        // Rows are read again by id, so the price and last-viewed date sent for ranking come from
        // what is currently stored.
        val dbItems = wishlistDao.get(productIds)
        val rankableProducts = arrayListOf<RankableProduct>()
        dbWishlistItems.forEach { cachedItem ->
            val nullableDbRecentItem = dbItems.firstOrNull {
                it.productId == cachedItem.productId
            }
            val productId = cachedItem.productId
            // A product with no stored row or price is sent with price 0 and last-viewed time 0.
            val price = nullableDbRecentItem?.lastViewedPriceInfo?.price ?: 0.00f
            val lastViewed = nullableDbRecentItem?.lastViewedDate ?: 0L
            val formattedLastViewDate = DateTimeUtils.formatDateForRankedProduct(lastViewed)
            rankableProducts += RankableProduct(productId, price, formattedLastViewDate)
        }
        val items = RankedItemsDto(rankableProducts)
        // A response with no product list gives an empty ranking, which leaves
        // getNowCheaperWishlistProducts with nothing to return.
        return middlewareApi.fetchRankedItems(items).products ?: listOf()
    }

    private suspend fun createDefaultWishList(): WishlistResponse? {
        // Creates the wishlist with the same fixed text for both arguments, and its response
        // replaces the cache in addToWishlist.
        return middlewareApi.createWishlist("My Wishlist", "My Wishlist")
    }
}
