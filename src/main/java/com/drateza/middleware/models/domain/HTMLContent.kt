/*
 * Parses a single html string, which must be present and non-null.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HTMLContent(
    @Json(name = "html") val html: String
)
