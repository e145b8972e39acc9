/*
 * Wraps an optional item with a fallback flag that is false whenever the JSON omits it.
 */
package com.drateza.middleware.models.response.weldevex

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DYProductLegacy(
    @Json(name = "item")
    val item: DYItem? = null,

    @Json(name = "fallback")
    val fallback: Boolean = false
)
