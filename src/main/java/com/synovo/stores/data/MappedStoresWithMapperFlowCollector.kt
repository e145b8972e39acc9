/*
 * Maps each received list of store locations to Store values with the mapper it is given and emits
 * the result to downstream.
 */
package com.synovo.stores.data

import com.drateza.middleware.models.domain.StoreLocation

import kotlinx.coroutines.flow.FlowCollector

class MappedStoresWithMapperFlowCollector(
    private val downstream: FlowCollector<List<Store>>,
    private val mapper: StoresMapper
) : FlowCollector<List<StoreLocation>> {

    override suspend fun emit(value: List<StoreLocation>) {
        downstream.emit(mapper.toStores(value))
    }
}
