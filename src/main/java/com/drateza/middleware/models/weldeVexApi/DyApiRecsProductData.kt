/*
 * Recommendation product settings with one flag, skusOnly, which is true when omitted.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DyApiRecsProductData(
    @Json(name = "skusOnly") val skusOnly: Boolean = true
)
