/*
 * Response holding a widget's id and its list of DYProductLegacy items, parsed by a generated
 * Moshi adapter.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.weldevex.DYProductLegacy

@JsonClass(generateAdapter = true)
data class DYWidgetItems(
        @Json(name = "widgetId") val widgetId: String,
        @Json(name = "dyProducts") val dyProducts: List<DYProductLegacy>
)
