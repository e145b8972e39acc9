/*
 * Request model holding review photos, which default to an empty list when absent.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReviewMedia(
    @Json(name = "photos") val photos: List<Photo> = emptyList()
)
