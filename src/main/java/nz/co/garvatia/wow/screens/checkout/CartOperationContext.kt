/*
 * Immutable holder for one cart operation: its kind, defaulting to OTHER, a quantity defaulting to
 * 0, and optional product, item, request, prior-cart and payment data.
 */
package nz.co.garvatia.wow.screens.checkout

import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.domain.ProductDetails
import com.drateza.middleware.models.request.AddProductsToCartDto

/**
 * Every property has a default, so callers set only what their operation needs.
 */
data class CartOperationContext(
    val cartOperation: CartOperation = CartOperation.OTHER,
    val productImageUrl: String? = null,
    val productId: String? = null,
    val quantity: Int = 0,
    val itemGist: ItemGist? = null,
    val masterData: ItemGist? = null,
    val productSetDetails: ProductDetails? = null,
    val addProductsToCartDto: AddProductsToCartDto? = null,
    val fromProductDetailOrProductSet: Boolean? = null,
    val previousCartInfo: CartInfo? = null,
    val paymentInstrumentId: String? = null,
)
