/*
 * Carries a review response: an optional rating and an optional review list, both defaulting to
 * null, read from the rating and reviewList keys.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.Rating
import com.drateza.middleware.models.domain.Review
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
class ReviewContainer(
  @Json(name = "rating")
  val rating: Rating? = null,

  @Json(name = "reviewList")
  val reviewList: List<Review>? = null
) : TWGApiResponse()
