/*
 * Optional list of image URL strings, read from the JSON key imageUrls and parcelable between
 * Android components.
 */
package com.drateza.middleware.models.response.containers

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class ImageGroup(
        @Json(name = "imageUrls") val imageUrls: List<String>? = null
) : Parcelable
