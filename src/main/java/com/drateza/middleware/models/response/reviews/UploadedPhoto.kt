package com.drateza.middleware.models.response.reviews

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The photo carried by a [SubmitPhotoResponse].
 */
@JsonClass(generateAdapter = true)
data class UploadedPhoto(
    @Json(name = "id") val id: String = "",
    @Json(name = "caption") val caption: String = "",
    @Json(name = "normalUrl") val normalUrl: String = "",
    @Json(name = "thumbnailUrl") val thumbnailUrl: String = "",
)
