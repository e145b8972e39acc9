/*
 * Builds one display row per cart coupon, in the coupons' order, from the cart's items, shipments
 * and cart-level price adjustments. For each coupon it finds the cart items whose adjustments
 * carry that code. If the code is non-empty, it then assembles heading text from the first
 * matching item's first adjustment, from each shipment's adjustments for the code, and from the
 * cart's own adjustments, using the shared TextFormatHelper instance. A null coupon list gives an
 * empty result.
 */
package nz.co.garvatia.wow.screens.common

import javax.inject.Inject

import android.text.SpannableStringBuilder
import com.drateza.coreui.utils.TextFormatHelper
import com.drateza.middleware.models.domain.CartInfo
import nz.co.garvatia.wow.screens.cart.compose.data.CartCouponCodeDisplayData

class CouponCodeMapper @Inject constructor() {
    fun toViewData(
        cartInfo: CartInfo,
    ): List<CartCouponCodeDisplayData> {
        val couponCodes = (cartInfo.coupons ?: listOf()).map { coupon ->

            val couponCode = coupon.couponCode
            val companyTooltip = coupon.status
            // Items with null adjustments are left out, because a null compared with true is
            // false.
            val cartItems = (cartInfo.cartItems ?: listOf()).filter {
                it.priceAdjustments?.any { adjustment ->
                    adjustment.couponCode == couponCode
                } == true
            }

            // stays empty; the formatted products are computed but not shown
            val appliedProducts = SpannableStringBuilder()

            if (cartItems.isNotEmpty()) {
                TextFormatHelper.getInstance().getFormattedAppliedCouponProducts(cartItems.toMutableList())
            }

            val discountInfo = SpannableStringBuilder()
            if (!couponCode.isNullOrEmpty()) {
                // multiple coupon items, with the first one being the across-order discount
                val couponAdjustments = cartItems.firstOrNull()?.priceAdjustments ?: listOf()

                if (couponAdjustments.isNotEmpty()) {
                    TextFormatHelper.getInstance().getFormattedCouponHeading(couponAdjustments.first())?.let {
                        discountInfo.append(it)
                    }
                }

                // scan shipment price adjustments
                cartInfo.shipments?.let { shipments ->
                    shipments.forEach { shipment ->
                        val couponPriceAdjustments = shipment.getPriceAdjustmentsForCouponCode(couponCode!!).orEmpty()
                        if (couponPriceAdjustments.isNotEmpty()) {
                            // The newline is added only after existing text, so the headings never
                            // start with an empty line.
                            if (discountInfo.isNotBlank()) {
                                discountInfo.append("\n")
                            }
                            TextFormatHelper.getInstance().getFormattedPriceAdjustment(couponPriceAdjustments.toMutableList())?.let {
                                discountInfo.append(it)
                            }
                        }
                    }
                }

                // scan for price adjustments
                cartInfo.priceAdjustments?.let {
                    TextFormatHelper.getInstance().getFormattedPriceAdjustment(it.toMutableList())?.let { str ->
                        discountInfo.append(str)
                    }
                }
            }
            val persistToken = coupon.couponItemId

            // A null couponItemId becomes an empty string, and the status gets its first character
            // title-cased, so "applied" becomes "Applied", while a null status stays null.
            val displayData = CartCouponCodeDisplayData(
                couponItemId = persistToken.orEmpty(),
                couponCode = couponCode,
                isValid = coupon.valid,
                couponHeadings = discountInfo.toString(),
                couponAppliedProducts = appliedProducts.toString(),
                couponAppliedStatus = companyTooltip?.replaceFirstChar { s -> if (s.isLowerCase()) s.titlecase() else s.toString() },
            )

            return@map displayData
        }

        return couponCodes
    }
}
