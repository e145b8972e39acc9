/*
 * Describes a page for JSON; an omitted data becomes an empty list and an omitted locale becomes
 * "en_NZ".
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DyApiPage(
    @Json(name = "type")
    val type: String,
    @Json(name = "data")
    val data: List<String> = listOf(),
    @Json(name = "location")
    val location: String,
    @Json(name = "locale")
    val locale: String? = "en_NZ"
)
