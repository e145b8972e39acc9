/*
 * Holds an x/y pair read from JSON and derives x divided by y as a float; both values default to 0
 * when absent.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AspectRatio(
    @Json(name = "x") val x: Int = 0,
    @Json(name = "y") val y: Int = 0
) {
    /**
     * Recomputed on each read: 16 and 9 give about 1.78. Float division does not throw, so y = 0
     * gives Infinity, or NaN when x is also 0.
     */
    val calculatedAspectRatio: Float
        get() = (x * 1.0f / (y * 1.0f))
}
