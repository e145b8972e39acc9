/*
 * Holds a cookie's name, value and maxAge as optional strings, each defaulting to null when
 * absent.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DyApiCookie(
    @Json(name = "name") val name: String? = null,
    @Json(name = "value") val value: String? = null,
    @Json(name = "maxAge") val maxAge: String? = null
)
