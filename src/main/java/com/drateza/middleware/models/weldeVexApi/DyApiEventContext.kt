/*
 * Pairs an optional device, null by default, with a channel string that defaults to "APP".
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DyApiEventContext(
    @Json(name = "device") val device: DyApiDevice? = null,
    @Json(name = "channel") val channel: String = "APP"
)
