package nz.co.garvatia.wow.screens.products.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Strips invalid store ids from the selected store ids using the store manager.
 */
class ProductDetailsViewModelStoreIdsCollector(
    private val collector: FlowCollector<List<String>>,
    private val model: ProductDetailsViewModel
) : FlowCollector<Set<String>> {
    override suspend fun emit(selectedStoreIds: Set<String>) {
        // The Set becomes a List here; invalid ids are removed before reaching downstream, which
        // may leave it empty.
        val filteredIds = model.storeManager.filterInvalidSelectedStoreIds(selectedStoreIds)

        collector.emit(filteredIds)
    }
}
