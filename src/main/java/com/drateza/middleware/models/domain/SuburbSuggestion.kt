/*
 * Wraps an optional list of Suburb under the JSON key suburbs, null by default, and can be
 * parceled.
 */
package com.drateza.middleware.models.domain

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class SuburbSuggestion(@Json(name = "suburbs") val suburbs: List<Suburb>? = null) : Parcelable
