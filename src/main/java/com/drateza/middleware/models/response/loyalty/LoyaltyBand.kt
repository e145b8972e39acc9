/*
 * Wraps the list of loyalty tiles found under the JSON key "tiles".
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.bands.LoyaltyTile

/**
 * tiles is null, not empty, when the key is absent.
 */
@JsonClass(generateAdapter = true)
data class LoyaltyBand(
    @Json(name = "tiles") val tiles: List<LoyaltyTile>? = null
)
