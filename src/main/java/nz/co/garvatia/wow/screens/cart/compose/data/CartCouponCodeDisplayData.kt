/*
 * Holds what the cart shows for one coupon: its code, validity, headings and status texts.
 */
package nz.co.garvatia.wow.screens.cart.compose.data

data class CartCouponCodeDisplayData(
    val couponItemId: String,
    val couponCode: String?,
    val isValid: Boolean,
    val couponHeadings: String?,
    val couponAppliedProducts: String?,
    val couponAppliedStatus: String?
)
