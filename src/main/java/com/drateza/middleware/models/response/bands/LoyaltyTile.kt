/*
 * Wraps an optional LoyaltyTileContent under the JSON key content, left null when that key is
 * missing.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoyaltyTile(
    @Json(name = "content") val content: LoyaltyTileContent? = null
)
