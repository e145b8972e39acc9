package com.drateza.middleware.models.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Which company and environment this build talks to, as the start-up config call returns it.
 */
@JsonClass(generateAdapter = true)
data class AppStartupConfig(
    @Json(name = "company") val company: String? = null,
    @Json(name = "environment") val environment: String? = null,
    @Json(name = "appConfig") val appConfig: ConfigValues? = null
) {

    val azureEnvironment: String?
        get() = appConfig?.azureEnvironment
}
