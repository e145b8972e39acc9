/*
 * Forwards the store list of each incoming container downstream.
 */
package com.synovo.stores.data

import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.models.response.containers.StoreLocationsContainer

import kotlinx.coroutines.flow.FlowCollector

class StoreLocationsFlowCollector(
    private val downstream: FlowCollector<List<StoreLocation>>
) : FlowCollector<StoreLocationsContainer> {

    override suspend fun emit(value: StoreLocationsContainer) {
        // A container with null stores is sent on as an empty list, so each container yields
        // exactly one non-null list.
        downstream.emit(value.stores ?: emptyList())
    }
}
