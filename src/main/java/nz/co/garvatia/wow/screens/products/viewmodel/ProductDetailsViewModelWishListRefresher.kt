package nz.co.garvatia.wow.screens.products.viewmodel

import kotlinx.coroutines.CoroutineScope

import nz.co.garvatia.wow.screens.products.viewdata.Product

/**
 * Re-evaluates whether the product currently on screen is in the wish list and emits the result
 * to [ProductDetailsViewModel.productWishListStateLiveDataInternal]. Resolves the product id from
 * the explicit [selectedProductId] when provided, otherwise from the [Product] currently held by
 * [ProductDetailsViewModel.productDetailsLiveData].
 */
internal class ProductDetailsViewModelWishListRefresher(
    private val selectedProductId: String?,
    private val model: ProductDetailsViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // An explicit id takes precedence; otherwise it comes from the displayed Product's origin,
        // and any non-Product value yields null.
        val productNumber = selectedProductId
            ?: (model.productDetailsLiveData.value as? Product)
                ?.origin
                ?.selectedProductId

        // With no resolvable id the wish-list state is set to false rather than left stale.
        if (productNumber == null) {
            model.productWishListStateLiveDataInternal.value = false
        } else {
            model.productWishListStateLiveDataInternal.value =
                model.wishListRepository.isInWishlist(productNumber)
        }
    }
}
