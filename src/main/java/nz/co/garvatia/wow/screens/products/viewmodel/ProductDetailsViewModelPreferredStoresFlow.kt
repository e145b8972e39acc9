/*
 * Turns an account settings flow into a flow of preferred store sets, mapping each value during
 * collection.
 */
package nz.co.garvatia.wow.screens.products.viewmodel

import com.synovo.account.data.AccountSettings

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProductDetailsViewModelPreferredStoresFlow(
    private val upstream: Flow<AccountSettings>
) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        // Every collect call starts its own upstream collection.
        upstream.collect(ProductDetailsViewModelPreferredStoresCollector(collector))
    }
}
