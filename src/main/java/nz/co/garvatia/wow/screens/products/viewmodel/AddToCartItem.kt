/*
 * Holds an item gist, its product details and a quantity together as one value.
 */
package nz.co.garvatia.wow.screens.products.viewmodel

import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.domain.ProductDetails

data class AddToCartItem(
    val itemGist: ItemGist,
    val quantity: Int,
    val productDetails: ProductDetails
)
