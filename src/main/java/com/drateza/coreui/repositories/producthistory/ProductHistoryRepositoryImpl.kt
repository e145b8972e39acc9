/*
 * Keeps a local browse history of viewed products through the DAO and attaches a "now cheaper"
 * price snapshot to each item, which is then sent to the middleware to rank products. Viewing a
 * product inserts a fresh item but keeps any stored snapshot. Ranking results are written back,
 * and the snapshot is refreshed once it is older than the price cache duration. Both read methods
 * first purge items older than the view cache duration. Ranking requests use each item's snapshot
 * price and date, or fall back to its current price and last viewed date.
 */
package com.drateza.coreui.repositories.producthistory

import com.drateza.coreui.TwgCoreUiLib
import com.drateza.coreui.database.producthistory.ProductHistoryDao
import com.drateza.coreui.database.producthistory.ProductHistoryItem
import com.drateza.coreui.database.producthistory.toProductHistoryItem
import com.drateza.middleware.models.request.RankableProduct
import com.drateza.middleware.models.request.RankedItemsDto
import com.drateza.middleware.models.response.containers.RankedProductContainer
import com.drateza.middleware.models.response.containers.RankedProduct
import com.drateza.middleware.models.response.product.Product
import com.drateza.middleware.services.MiddlewareApi
import com.synovo.common.utils.DateTimeUtils
import com.synovo.common.utils.currentMillis
import timber.log.Timber

class ProductHistoryRepositoryImpl(
    private val productHistoryDao: ProductHistoryDao,
    private val middlewareApi: MiddlewareApi,
    private val twgCoreUiLib: TwgCoreUiLib,
) : ProductHistoryRepository {

    /**
     * The item is rebuilt from the product, so the stored snapshot date and price are copied
     * across before inserting; otherwise a repeat view would overwrite them. Any exception is only
     * logged, and callers are not told.
     */
    override suspend fun add(product: Product) {
        try {
            val productHistoryItem = product.toProductHistoryItem()
            val productHistoryItemOld = productHistoryDao.get(product.productId)
            if (productHistoryItemOld != null) {
                productHistoryItem.nowCheaperLastViewedDate =
                    productHistoryItemOld.nowCheaperLastViewedDate
                productHistoryItem.nowCheaperLastViewedPrice =
                    productHistoryItemOld.nowCheaperLastViewedPrice
            }

            productHistoryDao.insert(productHistoryItem)
            Timber.d("Product added to view history - $product")
        } catch (ex: Exception) {
            Timber.e(ex, "Error adding product to view history")
        }
    }

    override suspend fun updateNowCheaperHistory(rankedProducts: List<RankedProduct>) {
        try {
            val items = rankedProducts.map { it.toProductHistoryItem() }
            val productIds = rankedProducts.map { it.productId }
            val currentTime = currentMillis()

            // Items are matched to stored entries by productId. Ranked products with no stored
            // entry are inserted exactly as mapped, with no snapshot or view date copied.
            val productHistories = productHistoryDao.getItems(productIds)

            for (item in items) {
                productHistories
                    .firstOrNull { it.productId == item.productId }
                    ?.let { productHistoryItem ->
                        val nowCheaperLastViewedDate = productHistoryItem.nowCheaperLastViewedDate
                        val nowCheaperLastViewedPrice =
                            productHistoryItem.nowCheaperLastViewedPrice
                        // Keep the stored now-cheaper price while it is within the price cache duration
                        if (
                            nowCheaperLastViewedDate != null &&
                            nowCheaperLastViewedPrice != null &&
                            currentTime - nowCheaperLastViewedDate <=
                            twgCoreUiLib.getBrowseHistoryProductViewPriceCacheDuration()
                        ) {
                            item.nowCheaperLastViewedDate = nowCheaperLastViewedDate
                            item.nowCheaperLastViewedPrice = nowCheaperLastViewedPrice
                        } else {
                            item.nowCheaperLastViewedDate = currentTime
                            // The refreshed snapshot takes the price already stored for the item,
                            // not the price carried by the ranked product.
                            item.nowCheaperLastViewedPrice = productHistoryItem.priceInfo
                        }

                        // The stored last viewed date replaces whatever the mapping produced, and
                        // only lastUpdated moves to now.
                        item.lastViewedDate = productHistoryItem.lastViewedDate
                        item.lastUpdated = currentTime
                    }
            }

            productHistoryDao.insertAll(items)
        } catch (ex: Exception) {
            Timber.e(ex, "Error updating product now cheaper data in database.")
        }
    }

    override suspend fun remove(productIds: List<String?>) {
        // Null ids are dropped, and only entries already stored are removed. Unlike add, DAO
        // errors propagate to the caller.
        productHistoryDao.remove(productHistoryDao.getItems(productIds.filterNotNull()))
    }

    override suspend fun clearAll() {
        productHistoryDao.clearAll()
    }

    suspend fun removeProductsOlderThan(timeframe: Long) {
        productHistoryDao.removeProductsOlderThan(timeframe)
    }

    override suspend fun getBrowseHistoryItems(limit: Int, offset: Int): List<ProductHistoryItem> {
        // The purge runs before every read, so results never include items past the view cache
        // window.
        removeProductsOlderThan(getHistoryUpToTimeframe())
        return productHistoryDao.getBrowseHistoryItems(limit, offset) ?: listOf()
    }

    override suspend fun getHomeWidgetItems(): List<ProductHistoryItem> {
        removeProductsOlderThan(getHistoryUpToTimeframe())
        val nowForLessItems =
            productHistoryDao.getHomeWidgetItems(limit = 3)
        Timber.d("NowForLess homeWidgetItems $nowForLessItems")
        val nowForLessBrowseHistoryItems = productHistoryDao.getBrowseHistoryItems(count = 20)
        Timber.d("NowForLess browseHistoryItems $nowForLessBrowseHistoryItems")
        // The set merges items returned by both queries, based on ProductHistoryItem equality. It
        // holds at most 23 items, and the returned list has no defined order.
        val finalUpdateNowCheaperItems = hashSetOf<ProductHistoryItem>()

        if (nowForLessItems != null) {
            finalUpdateNowCheaperItems.addAll(nowForLessItems)
        }
        if (nowForLessBrowseHistoryItems != null) {
            finalUpdateNowCheaperItems.addAll(nowForLessBrowseHistoryItems)
        }

        return finalUpdateNowCheaperItems.toList()
    }

    override suspend fun getProductHistoryItemRankings(
        productHistoryItems: List<ProductHistoryItem>
    ): RankedProductContainer {
        // Each product is ranked against its snapshot price and date when present. Otherwise its
        // current price and last viewed date are used.
        val rankableProducts =
            productHistoryItems.map { productHistoryItem ->
                RankableProduct(
                    productId = productHistoryItem.productId,
                    lastViewPrice =
                        productHistoryItem.nowCheaperLastViewedPrice?.price
                            ?: productHistoryItem.priceInfo.price,
                    lastViewDate =
                        DateTimeUtils.formatDateForRankedProduct(
                            productHistoryItem.nowCheaperLastViewedDate
                                ?: productHistoryItem.lastViewedDate
                        ),
                )
            }
        val rankedItemsDto = RankedItemsDto(rankableProducts)
        return middlewareApi.fetchRankedItems(rankedItemsDto)
    }

    /**
     * For example, if now is 10,000,000 and the view cache duration is 2,000,000, the cutoff
     * passed to removeProductsOlderThan is 8,000,000.
     */
    private fun getHistoryUpToTimeframe(): Long {
        return currentMillis() - twgCoreUiLib.getBrowseHistoryProductViewCacheDuration()
    }
}
