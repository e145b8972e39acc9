/*
 * Flow that turns each branch id list from the source flow into the matching store locations by
 * collecting the source through a StoreFilterFlowCollector.
 */
package nz.co.garvatia.wow.screens.products.viewmodel

import com.drateza.middleware.models.domain.StoreLocation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StoreFilterFlow(
    private val flow: Flow<List<String>>,
    private val viewModel: ProductDetailsViewModel
) : Flow<List<StoreLocation>> {
    override suspend fun collect(collector: FlowCollector<List<StoreLocation>>) {
        flow.collect(StoreFilterFlowCollector(collector, viewModel))
    }
}
