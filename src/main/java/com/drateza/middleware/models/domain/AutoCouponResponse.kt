/*
 * Holds the optional coupons list of an API response, null when the key is absent.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
data class AutoCouponResponse(
    @Json(name = "coupons") val coupons: List<Coupon>? = null
) : TWGApiResponse()
