/*
 * Describes an event with an optional name, null by default, and a required properties object.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DyApiEvent(
    @Json(name = "name") val name: String? = null,
    @Json(name = "properties") val properties: DyApiEventProperties
)
