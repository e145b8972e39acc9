/*
 * Pairs the network status of a remove-from-wishlist request with its product.
 */
package com.drateza.coreui.wishlist

import com.drateza.middleware.models.response.product.Product
import com.drateza.middleware.networking.NetworkState

data class RemoveFromWishListState(val networkState: NetworkState, val product: Product)
