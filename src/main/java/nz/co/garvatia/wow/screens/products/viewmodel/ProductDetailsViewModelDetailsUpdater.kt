package nz.co.garvatia.wow.screens.products.viewmodel

import nz.co.garvatia.wow.screens.products.viewdata.ProductDetails

/**
 * Re-evaluates store-dependent UI state whenever fresh product details arrive, using the stores
 * currently held on [ProductDetailsViewModel.selectedStores].
 */
internal class ProductDetailsViewModelDetailsUpdater(
    private val model: ProductDetailsViewModel
) : suspend (ProductDetails) -> Unit {
    override suspend fun invoke(productDetails: ProductDetails) {
        // The stores come from the model's current selection, not from the details, which only
        // trigger re-evaluation.
        model.updateInStoreAvailabilityState(model.selectedStores.value)
        model.updateClickAndCollectState(model.selectedStores.value)
    }
}
