/*
 * Request body naming a widget and an optional start and limit, serialized with a generated Moshi
 * adapter.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DYProductsDto(
        @Json(name = "start") val start: Int? = null,
        @Json(name = "limit") val limit: Int? = null,
        @Json(name = "widgetId") val widgetId: String
)
