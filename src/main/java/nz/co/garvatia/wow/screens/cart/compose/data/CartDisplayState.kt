/*
 * Holds the whole cart screen's state as one immutable value: delivery methods, per-vendor product
 * groups, coupons, the price breakdown and bands, with every amount already formatted as text.
 */
package nz.co.garvatia.wow.screens.cart.compose.data

import com.drateza.coreui.screens.band.BandSection

/**
 * Only the clash dialog data has a default (null), so callers may leave it out; every other field
 * must be supplied.
 */
data class CartDisplayState(
    val cartDeliveryMethods: List<CartDeliveryMethodDisplayData>,
    val cartVendorProductsDisplayDataList: List<CartVendorProductsDisplayData>,
    val cartCouponCodeDisplayDataList: List<CartCouponCodeDisplayData>,
    val cartPriceDetailsData: CartPriceDetailsDisplayData,
    val strikedTotal: String?,
    val totalToPay: String,
    val showMarketClubUnavailable: Boolean,
    val persistentFlashErrorMessage: String?,
    val bands: List<BandSection>,
    val deliveryMethodClashItemsDialogData: DeliveryMethodClashItemsDialogData? = null,
)
