/*
 * Pairs the network status of an add-to-wishlist request with its product.
 */
package com.drateza.coreui.wishlist

import com.drateza.middleware.models.response.product.Product
import com.drateza.middleware.networking.NetworkState

data class AddToWishListState(val networkState: NetworkState, val product: Product)
