/*
 * Holds a list of MTEEvent entries, empty when the JSON omits it.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MTEConfig(
    @Json(name = "config") val config: List<MTEEvent> = emptyList()
)
