/*
 * Turns a flow of store location lists into a flow of stores. Each collect starts a new collection
 * of the source through MappedStoresFlowCollector.
 */
package com.synovo.stores.data

import com.drateza.middleware.models.domain.StoreLocation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedStoresFlow(
    private val source: Flow<List<StoreLocation>>
) : Flow<List<Store>> {

    override suspend fun collect(collector: FlowCollector<List<Store>>) {
        source.collect(MappedStoresFlowCollector(collector))
    }
}
