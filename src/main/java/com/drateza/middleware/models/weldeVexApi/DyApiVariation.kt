/*
 * Moshi-serializable holder for a variation's optional numeric id and optional payload, both
 * defaulting to null.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DyApiVariation (
    @Json(name = "id") val id: Long? = null,
    @Json(name = "payload") val payload: DyApiPayload? = null,
)
