/*
 * Models a JSON object with an optional id, name and type, and a list of DyApiVariation that
 * becomes empty when the key is absent.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DyApiChoose(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "variations") val variations: List<DyApiVariation> = emptyList()
)
