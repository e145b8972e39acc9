/*
 * Immutable in-store availability state: a status, a list of per-store availabilities and info
 * text, with the list and text empty by default.
 */
package nz.co.garvatia.wow.screens.products.viewdata.productdetail

import nz.co.garvatia.wow.screens.products.adapter.InStoreStockAvailability

data class InStoreAvailabilityState(
    val status: Status,
    val inStoreAvailabilities: List<InStoreStockAvailability> = emptyList(),
    val infoText: String = "",
) {

    enum class Status {
        HIDDEN,
        LOADING,
        LOADED,
    }
}
