/*
 * Holds one piece of binary content with an optional file name and type; its Moshi adapter is
 * generated.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DataPart(
    @Json(name = "fileName")
    val fileName: String? = null,
    @Json(name = "content")
    val content: ByteArray,
    @Json(name = "type")
    val type: String? = null,
)
