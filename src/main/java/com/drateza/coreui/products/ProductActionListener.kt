package com.drateza.coreui.products

import android.content.Context
import com.drateza.middleware.models.response.product.Product

interface ProductActionListener {
    fun onProductSelect(context: Context, productSection: ProductSection)
    fun onProductSetSelect(context: Context, productSection: ProductSection)
    fun onAddToWishlist(product: Product)
    fun onRemoveFromWishlist(product: Product)

    /**
     * Whether the wishlist toggles of the products react to taps.
     */
    fun isWishlistEnabled(): Boolean = true
}
