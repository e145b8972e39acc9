/*
 * Holds a continuity offer that has been started, with the same JSON keys, types and defaults as
 * ContinuityOffer. It exposes offerId and expiryDate through Offer.
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.threeten.bp.Instant

/**
 * qualification is the only property without a default, so it must be supplied on construction.
 * All other properties may be omitted.
 */
@JsonClass(generateAdapter = true)
data class ContinuityStartedOffer(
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
