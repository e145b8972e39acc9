package nz.co.garvatia.wow.screens.products.viewdata.productdetail

/**
 * Only status is required; the other fields default to an empty list, empty strings or null.
 */
data class ClickAndCollectState(
    val status: Status,
    val preferredStoreStockAvailabilities: List<PreferredStoreStockAvailabilityViewData> = emptyList(),
    val productDeliveryTime: String = "",
    val infoText: String = "",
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
