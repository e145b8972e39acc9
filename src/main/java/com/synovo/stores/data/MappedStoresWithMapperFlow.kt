/*
 * Turns a flow of store location lists into a flow of stores. Each collect re-collects the source,
 * giving MappedStoresWithMapperFlowCollector the injected StoresMapper.
 */
package com.synovo.stores.data

import com.drateza.middleware.models.domain.StoreLocation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedStoresWithMapperFlow(
    private val source: Flow<List<StoreLocation>>,
    private val mapper: StoresMapper
) : Flow<List<Store>> {

    override suspend fun collect(collector: FlowCollector<List<Store>>) {
        source.collect(MappedStoresWithMapperFlowCollector(collector, mapper))
    }
}
