package com.drateza.middleware.models.domain

/**
 * Returns a list of [PriceAdjustment] whose coupon code matches the provided [couponCode], ignoring case.
 */
fun List<PriceAdjustment>?.getPriceAdjustmentsForCouponCode(couponCode: String): List<PriceAdjustment> =
    arrayListOf<PriceAdjustment>().apply {
        // An empty code matches nothing, even adjustments whose own code is empty.
        if (couponCode.isEmpty()) return@apply
        // A null receiver yields an empty list rather than throwing.
        this@getPriceAdjustmentsForCouponCode?.forEach { priceAdjustment ->
            if (priceAdjustment.couponCode.equals(couponCode, true)) {
                add(priceAdjustment)
            }
        }
    }
