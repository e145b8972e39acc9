/*
 * Wraps one optional product item, which is null when the item key is absent.
 */
package com.drateza.middleware.models.response.weldevex

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DYProductResponse(
        @Json(name = "item")
        val item: DYProductItemResponse? = null
)
