package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.Json

/**
 * The member's coin balance and the balance at which the next reward unlocks.
 */
data class Coins(
    @Json(name = "currentBalance") val currentBalance: Int = 0,
    @Json(name = "nextThreshold") val nextThreshold: Int = 0,
    @Json(name = "oloUrl") val oloUrl: String? = null
)
