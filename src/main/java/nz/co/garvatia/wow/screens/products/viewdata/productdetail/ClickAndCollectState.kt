/*
 * Immutable state for a product's click-and-collect section: a status plus store stock
 * availabilities and display text.
 */
package nz.co.garvatia.wow.screens.products.viewdata.productdetail

import nz.co.garvatia.wow.screens.products.adapter.StoreStockAvailability

data class ClickAndCollectState(
    val status: Status,
    val preferredStoreStockAvailabilities: List<StoreStockAvailability> = emptyList(),
    val deliveryETA: String = "",
    val message: String = "",
    val calloutHeading: String? = null,
    val calloutMessage: String? = null,
) {

    enum class Status {
        DISABLED,
        SDCC_DISABLED_OR_LOADING,
        SDCC_ENABLED_NO_PREFERRED_STORES,
        SDCC_ENABLED_WITH_STORES
    }
}
