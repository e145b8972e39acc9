/*
 * Lets callers add a product to a wish list or remove it.
 */
package com.synovo.deals

import com.drateza.middleware.models.response.product.Product

interface WishListActionListener {
    fun addToWishList(product: Product)
    fun removeFromWishList(product: Product)
}
