/*
 * Wraps a product for wishlist display with an optional price-drop flag, the earlier price and a
 * Long date value; the defaults mean no drop.
 */
package com.drateza.coreui.wishlist

import com.drateza.middleware.models.response.product.Product
import com.drateza.middleware.models.response.product.ProductPriceInfo

class UiWishlistProduct(
    val product: Product,
    val nowCheaper: Boolean = false,
    val nowCheaperOldPrice: ProductPriceInfo? = null,
    val nowCheaperOldPriceDate: Long? = null
)
