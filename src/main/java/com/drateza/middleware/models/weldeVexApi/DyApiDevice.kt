/*
 * Carries the device's user agent string, which is required and has no default.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DyApiDevice(
    @Json(name = "userAgent") val userAgent: String
)
