/*
 * Every operation suspends. Items are read back as ProductHistoryItem rows, and rankings come back
 * as a RankedProductContainer for the items passed in.
 */
package com.drateza.coreui.repositories.producthistory

import com.drateza.coreui.database.producthistory.ProductHistoryItem
import com.drateza.middleware.models.response.containers.RankedProductContainer
import com.drateza.middleware.models.response.containers.RankedProduct
import com.drateza.middleware.models.response.product.Product

/**
 * The products the user has viewed, kept on the device, and their price rankings.
 */
interface ProductHistoryRepository {
    suspend fun add(product: Product)
    suspend fun updateNowCheaperHistory(rankedProducts: List<RankedProduct>)
    /**
     * The list may hold null ids.
     */
    suspend fun remove(productIds: List<String?>)
    suspend fun clearAll()
    /**
     * Pages the history, returning at most limit items after skipping offset.
     */
    suspend fun getBrowseHistoryItems(limit: Int, offset: Int): List<ProductHistoryItem>
    suspend fun getHomeWidgetItems(): List<ProductHistoryItem>
    suspend fun getProductHistoryItemRankings(productHistoryItems: List<ProductHistoryItem>): RankedProductContainer
}
