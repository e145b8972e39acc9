/*
 * Icon with optional URL, width and height, each defaulting to null; Parcelable through Parcelize
 * and read from JSON by Moshi.
 */
package com.drateza.middleware.models.domain

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class Icon(
    @Json(name = "url")
    val url: String? = null,
    @Json(name = "width")
    val width: Int? = null,
    @Json(name = "height")
    val height: Int? = null
) : Parcelable
