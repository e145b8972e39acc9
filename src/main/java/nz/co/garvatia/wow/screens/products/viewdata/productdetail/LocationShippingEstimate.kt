/*
 * One shipping estimate: location name, cost and estimated time, all as required strings.
 */
package nz.co.garvatia.wow.screens.products.viewdata.productdetail

data class LocationShippingEstimate(
    val locationName: String,
    val cost: String,
    val estimatedTime: String
)
