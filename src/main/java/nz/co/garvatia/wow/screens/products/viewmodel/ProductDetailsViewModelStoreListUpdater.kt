package nz.co.garvatia.wow.screens.products.viewmodel

/**
 * Updates the store-dependent UI state whenever the selected store list changes.
 */
internal class ProductDetailsViewModelStoreListUpdater(
    private val model: ProductDetailsViewModel
) : suspend (List<String>) -> Unit {
    override suspend fun invoke(stores: List<String>) {
        // Both states are derived from the same incoming list, availability first.
        model.updateInStoreAvailabilityState(stores)
        model.updateClickAndCollectState(stores)
    }
}
