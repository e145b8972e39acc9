/*
 * Response with an optional id, exposed as dynamicMarketClubId, and an optional expiryMinutes;
 * both default to null when absent.
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DynamicMarketClubIdResponse(

    // The dynamic Market Club ID.
    @Json(name = "id") val dynamicMarketClubId: String? = null,

    @Json(name = "expiryMinutes") val expiryMinutes: Int? = null
)
