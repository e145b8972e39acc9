/*
 * Qualification with required float progress and target plus a text description, mapped to JSON by
 * Moshi.
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DollarsQualification(
    val progress: Float,
    val target: Float,
    val description: String,
) : Qualification
