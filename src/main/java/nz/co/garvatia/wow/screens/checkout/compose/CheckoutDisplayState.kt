/*
 * Holds, as one immutable value, what the checkout screen shows: the delivery and collection
 * sections, payment methods, coupons, price details, totals, and the error and enable flags.
 */
package nz.co.garvatia.wow.screens.checkout.compose

import nz.co.garvatia.wow.screens.cart.compose.data.CartCouponCodeDisplayData
import nz.co.garvatia.wow.screens.cart.compose.data.CartPriceDetailsDisplayData

/**
 * The two sections and the price increases default to null and hasPaymentError to false, so a
 * caller need pass only what applies. Every field is a val, so copy() builds each new state.
 */
data class CheckoutDisplayState(
    val checkoutDeliverySectionDisplayData: CheckoutDeliverySectionDisplayData? = null,

    val checkoutClickAndCollectSectionDisplayData:
    CheckoutClickAndCollectSectionDisplayData? = null,

    val checkoutPaymentMethodDisplayDataList:
    List<CheckoutPaymentMethodDisplayData>,

    val checkoutDeliveryPriceIncreases: List<String>? = null,

    val cartCouponCodeDisplayDataList: List<CartCouponCodeDisplayData>,

    val cartPriceDetailsData: CartPriceDetailsDisplayData,

    val strikedTotal: String?,

    val totalToPay: String,

    val showMarketClubUnavailable: Boolean,

    val persistentFlashErrorMessage: String?,
    val showPaymentMethodErrorMessage: Boolean,

    val isPaymentEnabled: Boolean,

    val hasPaymentError: Boolean = false
)
