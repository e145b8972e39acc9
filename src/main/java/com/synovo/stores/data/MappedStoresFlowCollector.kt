/*
 * Maps each received list of store locations to Store values with its own StoresMapper and emits
 * the result to downstream.
 */
package com.synovo.stores.data

import com.drateza.middleware.models.domain.StoreLocation

import kotlinx.coroutines.flow.FlowCollector

class MappedStoresFlowCollector(
    private val downstream: FlowCollector<List<Store>>
) : FlowCollector<List<StoreLocation>> {

    private val mapper = StoresMapper()

    override suspend fun emit(value: List<StoreLocation>) {
        downstream.emit(mapper.toStores(value))
    }
}
