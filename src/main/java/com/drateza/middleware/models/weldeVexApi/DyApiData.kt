/*
 * Wraps the list of slots, which defaults to an empty list when absent.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DyApiData(
    @Json(name = "slots") val slots: List<DyApiSlot> = listOf()
)
