/*
 * Turns a flow of selected store id sets into lists with invalid ids removed by the view model's
 * store manager.
 */
package nz.co.garvatia.wow.screens.products.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProductDetailsViewModelStoreIdsFlow(
    private val upstream: Flow<Set<String>>,
    private val model: ProductDetailsViewModel
) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        // The filter runs once for each upstream emission.
        upstream.collect(ProductDetailsViewModelStoreIdsCollector(collector, model))
    }
}
