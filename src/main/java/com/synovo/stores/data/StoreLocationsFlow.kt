/*
 * Unwraps store location containers into plain location lists. Each collect re-collects the
 * source, passing every container through StoreLocationsFlowCollector before it reaches the
 * caller's collector.
 */
package com.synovo.stores.data

import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.models.response.containers.StoreLocationsContainer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StoreLocationsFlow(
    private val source: Flow<StoreLocationsContainer>
) : Flow<List<StoreLocation>> {

    override suspend fun collect(collector: FlowCollector<List<StoreLocation>>) {
        source.collect(StoreLocationsFlowCollector(collector))
    }
}
