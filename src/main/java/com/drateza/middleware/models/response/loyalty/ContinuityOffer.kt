/*
 * Holds one continuity loyalty offer decoded from JSON and exposes offerId and expiryDate through
 * the Offer interface.
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.threeten.bp.Instant

/**
 * Every property except qualification has a default, so JSON may omit it. Through the adapter,
 * badges and brands fall back to empty lists only when their keys are absent, not when they are
 * explicitly null.
 */
@JsonClass(generateAdapter = true)
data class ContinuityOffer(
    @Json(name = "offerId") override val offerId: String? = null,
    @Json(name = "longDescription") val longDescription: String? = null,
    @Json(name = "category") val category: String? = null,
    @Json(name = "expiryDate") override val expiryDate: Instant? = null,
    @Json(name = "promotionId") val promotionId: String? = null,
    @Json(name = "imageRequired") val imageRequired: Boolean = false,
    @Json(name = "imageUrl") val imageUrl: String? = null,
    @Json(name = "badges") val badges: List<Badge> = listOf(),
    @Json(name = "brands") val brands: List<Brand> = listOf(),
    @Json(name = "qualification") val qualification: Qualification

) : Offer
