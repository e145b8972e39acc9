/*
 * Pairs a progress count with a target and a description as a Qualification; no property has a
 * default.
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UnitsQualification(
    val progress: Int,
    val target: Int,
    val description: String
) : Qualification
