package com.drateza.middleware.models.domain

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Every field defaults to null, so an empty JSON object parses to an all-null Suburb.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class Suburb(
  @Json(name = "suburb") val suburb: String? = null,
  @Json(name = "city") val city: String? = null,
  @Json(name = "postCode") val postCode: String? = null) : Parcelable
