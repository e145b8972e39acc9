/*
 * Request body with required user, session and context objects and optional options, serialized
 * under the same JSON names.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DyApiPageViewRequest(
    @Json(name = "user") val user: DyApiUser,
    @Json(name = "session") val session: DyApiSession,
    @Json(name = "context") val context: DyApiPageViewContext,
    @Json(name = "options") val options: DyApiPageViewOptions?
)
