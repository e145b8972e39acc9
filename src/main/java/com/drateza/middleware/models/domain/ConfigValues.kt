/*
 * Parses the app config's optional azureEnvironment string; an absent key leaves it null.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfigValues(
    @Json(name = "azureEnvironment") val azureEnvironment: String? = null
)
