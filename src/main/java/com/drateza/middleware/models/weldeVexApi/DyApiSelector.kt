/*
 * Holds a required list of names plus an optional groups list, which defaults to null when
 * omitted.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DyApiSelector(
    @Json(name = "names") val names: List<String>,
    @Json(name = "groups") val groups: List<String>? = null
)
