/*
 * Immutable marketplace shipping state: a visibility status, vendor details and per-location
 * estimates; only status is required, and footer defaults to null.
 */
package nz.co.garvatia.wow.screens.products.viewdata.productdetail

data class MarketPlaceShippingState(
    val status: Status,
    val vendorName: String = "",
    val vendorCountryName: String = "",
    val isOverseasShipping: Boolean = false,
    val locationEstimates: List<LocationShippingEstimate> = emptyList(),
    val footer: String? = null
) {

    enum class Status {
        HIDDEN,
        VISIBLE
    }
}
