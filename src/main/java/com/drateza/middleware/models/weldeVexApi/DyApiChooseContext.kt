/*
 * Models a JSON object with a required page, an optional device, a channel defaulting to "APP",
 * and page attributes and listed items defaulting to empty.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DyApiChooseContext(
    @Json(name = "page") val page: DyApiPage,
    @Json(name = "device") val device: DyApiDevice? = null,
    @Json(name = "channel") val channel: String = "APP",
    @Json(name = "pageAttributes") val pageAttributes: Map<String, Any> = emptyMap(),
    @Json(name = "listedItems") val listedItems: List<String> = emptyList()
)
