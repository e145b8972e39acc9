/*
 * Receives lists of branch ids and passes the matching store locations downstream, reading the
 * stores from the view model's store manager on every list.
 */
package nz.co.garvatia.wow.screens.products.viewmodel

import com.drateza.middleware.models.domain.StoreLocation
import kotlinx.coroutines.flow.FlowCollector

class StoreFilterFlowCollector(
    private val collector: FlowCollector<List<StoreLocation>>,
    private val viewModel: ProductDetailsViewModel
) : FlowCollector<List<String>> {
    // Emits the store locations whose branch ids are in the received list
    override suspend fun emit(value: List<String>) {
        // When the store manager has no stores list, an empty list is emitted, so downstream still
        // gets one value per id list.
        collector.emit(
            viewModel.storeManager
                .getStoreLocations()
                .stores
                ?.filter { store ->
                    value.contains(store.branchId)
                } ?: listOf()
        )
    }
}
