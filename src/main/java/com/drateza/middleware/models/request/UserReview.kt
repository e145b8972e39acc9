/*
 * Moshi-serialized review content with a title, review text, integer rating and reviewing user;
 * media is optional and defaults to null.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserReview(
    @Json(name = "title") val title: String,
    @Json(name = "reviewText") val reviewText: String,
    @Json(name = "rating") val rating: Int,
    @Json(name = "user") val user: ReviewUser,
    @Json(name = "media") val media: ReviewMedia? = null,
)
