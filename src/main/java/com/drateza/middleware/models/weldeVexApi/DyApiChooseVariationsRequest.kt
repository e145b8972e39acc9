/*
 * Request body for the choose-variations call; all five parts are nullable but have no defaults,
 * so each must be passed, even as null.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DyApiChooseVariationsRequest(
    @Json(name = "user") val user: DyApiUser?,
    @Json(name = "session") val session: DyApiSession?,
    @Json(name = "context") val context: DyApiChooseContext?,
    @Json(name = "selector") val selector: DyApiSelector?,
    @Json(name = "options") val options: DyApiOptions?,
)
