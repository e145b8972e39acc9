package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.Json

/**
 * A cause the member supports through the loyalty programme.
 */
data class Cause(
    @Json(name = "name") val name: String? = null,
    @Json(name = "shortDescription") val shortDescription: String? = null,
    @Json(name = "oloUrl") val oloUrl: String? = null
)
