package nz.co.garvatia.wow.extensions

import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.Coupon
import nz.co.garvatia.wow.screens.cart.models.CartSection

/**
 * Creates a [List] of [CartSection]s by mapping over the optional list of [Coupon]s
 */
fun CartInfo.couponsAsCartSections(): List<CartSection> {
    val result = mutableListOf<CartSection>()
    // A null coupon list gives an empty list. Otherwise there is one section per coupon, in coupon
    // order.
    coupons?.forEach {
        result.add(CartSection.from(it, this))
    }
    return result
}
