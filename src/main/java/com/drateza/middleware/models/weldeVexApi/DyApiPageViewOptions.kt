/*
 * Carries a single isImplicitClientData flag that defaults to true.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DyApiPageViewOptions(
    @Json(name = "isImplicitClientData")
    val isImplicitClientData: Boolean = true
)
