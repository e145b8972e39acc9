/*
 * Carries one page of reviews and a nextPageUrl string, both nullable with null defaults; as a
 * data class, it compares by value.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.NoelLeemingReview
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
data class ReviewsContainer(
  @Json(name = "reviews")
  val reviews: List<NoelLeemingReview>? = null,

  @Json(name = "nextPageUrl")
  val nextPageUrl: String? = null
) : TWGApiResponse()
