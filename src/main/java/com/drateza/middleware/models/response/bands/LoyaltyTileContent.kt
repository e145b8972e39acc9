/*
 * Holds a loyalty tile's content type and offer list as read from JSON, and
 * LoyaltyTileContentJsonAdapter does the conversion. Either property stays null when its key is
 * missing.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.loyalty.LoyaltyContentType
import com.drateza.middleware.models.response.loyalty.Offer

@JsonClass(generateAdapter = true)
data class LoyaltyTileContent(
    @Json(name = "loyaltyContentType") val loyaltyContentType: LoyaltyContentType? = null,
    @Json(name = "offers") val offers: List<Offer>? = null
)
