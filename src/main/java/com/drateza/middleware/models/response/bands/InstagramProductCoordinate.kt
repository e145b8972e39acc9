package com.drateza.middleware.models.response.bands

import com.squareup.moshi.Json

/**
 * Where a tag sits on its photo, in the photo's own pixels.
 */
data class InstagramProductCoordinate(
    @Json(name = "x") val x: Float = 0f,
    @Json(name = "y") val y: Float = 0f
)
