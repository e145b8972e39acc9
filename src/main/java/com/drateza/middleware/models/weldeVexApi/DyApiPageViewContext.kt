/*
 * Holds a page view's page, optional device and channel, with channel defaulting to "APP" and
 * device to null.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DyApiPageViewContext(
    @Json(name = "page")
    val page: DyApiPage,
    @Json(name = "device")
    val device: DyApiDevice? = null,
    @Json(name = "channel")
    val channel: String = "APP"
)
