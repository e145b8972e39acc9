/*
 * Holds a decoded choose response; every property has a default, so the response adapter can still
 * build it when keys are missing.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DyApiChooseResponse(
    @Json(name = "choices") val choices: List<DyApiChoose> = listOf(),
    @Json(name = "type") val type: String? = null,
    @Json(name = "groups") val groups: List<Any> = listOf(),
    @Json(name = "decisionId") val decisionId: String? = null,
    @Json(name = "cookies") val cookies: List<DyApiCookie> = listOf()
)
