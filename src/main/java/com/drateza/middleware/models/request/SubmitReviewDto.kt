/*
 * Review submission body that pairs a product id, terms consent, locale and fingerprint with a
 * UserReview; the fingerprint property is sent under the JSON key fingerPrint.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubmitReviewDto(
    @Json(name = "productId") val productId: String,
    @Json(name = "agreedToTermsAndConditions") val agreedToTermsAndConditions: Boolean,
    @Json(name = "locale") val locale: String,
    @Json(name = "fingerPrint") val fingerprint: String,
    @Json(name = "review") val review: UserReview
)
