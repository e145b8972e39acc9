/*
 * Holds an optional discount description and a numeric value, each defaulting to null, parcelable
 * between Android components.
 */
package com.drateza.middleware.models.response.receipt

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class Discount(

    @Json(name = "description") val description: String? = null,
    @Json(name = "value") val value: Double? = null
) : Parcelable
