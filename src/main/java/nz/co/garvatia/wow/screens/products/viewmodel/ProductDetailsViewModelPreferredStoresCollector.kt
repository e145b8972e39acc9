/*
 * Turns account settings emissions into preferred store sets for a downstream collector.
 */
package nz.co.garvatia.wow.screens.products.viewmodel

import com.synovo.account.data.AccountSettings

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps [AccountSettings] to its preferred stores.
 */
class ProductDetailsViewModelPreferredStoresCollector(
    private val collector: FlowCollector<Set<String>>
) : FlowCollector<AccountSettings> {
    override suspend fun emit(accountSettings: AccountSettings) {
        val stores = accountSettings.preferredStores

        // Emits one set for each settings value, in arrival order.
        collector.emit(stores)
    }
}
