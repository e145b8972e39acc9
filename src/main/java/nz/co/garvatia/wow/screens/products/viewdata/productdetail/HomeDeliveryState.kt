/*
 * Immutable home-delivery state: a required status, with promise and price text defaulting to
 * empty strings and isMarketPlace to false.
 */
package nz.co.garvatia.wow.screens.products.viewdata.productdetail

data class HomeDeliveryState(
    val status: Status,
    val deliveryPromise: String = "",
    val priceDescription: String = "",
    val isMarketPlace: Boolean = false,
) {

    enum class Status {
        HIDDEN,
        DISABLED,
        SDCC_DISABLED,
        SDCC_ENABLED
    }
}
