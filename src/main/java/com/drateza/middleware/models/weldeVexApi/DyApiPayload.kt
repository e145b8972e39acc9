/*
 * Wrapper holding an optional data object that defaults to null.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DyApiPayload(
    @Json(name = "data") val data: DyApiData? = null
)
