/*
 * Holds a required url, read from the JSON key URL, and a caption that defaults to empty.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Photo(
    @Json(name = "caption") val caption: String = "",
    @Json(name = "URL") val url: String
)
