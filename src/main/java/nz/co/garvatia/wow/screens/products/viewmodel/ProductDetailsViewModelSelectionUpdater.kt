package nz.co.garvatia.wow.screens.products.viewmodel

import nz.co.garvatia.wow.screens.products.viewdata.ProductDetails

/**
 * Updates the in-store availability and click-and-collect state from the user's selected stores
 * whenever product details are emitted.
 */
internal class ProductDetailsViewModelSelectionUpdater(
    private val model: ProductDetailsViewModel
) : suspend (ProductDetails) -> Unit {
    override suspend fun invoke(productDetails: ProductDetails) {
        // selectedStores.value is read at call time, so both states use whatever selection is
        // current when details arrive.
        model.updateInStoreAvailabilityState(model.selectedStores.value)
        model.updateClickAndCollectState(model.selectedStores.value)
    }
}
