/*
 * The top-level response holding one LoyaltyBand under "loyaltyBand".
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * loyaltyBand is null when the key is missing.
 */
@JsonClass(generateAdapter = true)
data class LoyaltyBandResponse(
    @Json(name = "loyaltyBand") val loyaltyBand: LoyaltyBand? = null
)
