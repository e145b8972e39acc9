/*
 * Maps product models into product_history rows stamped with the current time. A REPLACE insert of
 * such a row resets both its view time and its lastUpdated age.
 */
package com.drateza.coreui.database.producthistory

import com.drateza.middleware.models.response.containers.RankedProduct
import com.drateza.middleware.models.response.product.Product

fun Product.toProductHistoryItem(): ProductHistoryItem {
    val now = System.currentTimeMillis()

    return ProductHistoryItem(
        productId = productId,
        priceInfo = priceInfo,
        lastViewedDate = System.currentTimeMillis(),
        lastUpdated = now
    )
}

/**
 * Unlike the Product mapping, this one carries show and rank across, and getHomeWidgetItems
 * filters on show.
 */
fun RankedProduct.toProductHistoryItem(): ProductHistoryItem {
    val now = System.currentTimeMillis()

    return ProductHistoryItem(
        productId = productId,
        priceInfo = priceInfo,
        lastViewedDate = System.currentTimeMillis(),
        show = show,
        rank = rank,
        lastUpdated = now
    )
}
