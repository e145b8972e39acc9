package com.drateza.middleware.models.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse

/**
 * An expert review from an outside source; the review body arrives under "text".
 */
@JsonClass(generateAdapter = true)
class NoelLeemingReview(
    @Json(name = "id") val id: String? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "author") val author: String? = null,
    @Json(name = "logo") val logo: Logo? = null,
    @Json(name = "icon") val icon: Icon? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "productTitle") val productTitle: String? = null,
    @Json(name = "pros") val pros: String? = null,
    @Json(name = "cons") val cons: String? = null,
    @Json(name = "text") val reviewContent: String? = null,
    @Json(name = "rating") val rating: Rating? = null,
    @Json(name = "upVotes") val upVotes: Int? = null,
    @Json(name = "downVotes") val downVotes: Int? = null,
    @Json(name = "source") val source: Source? = null,
    @Json(name = "reviewedDate") val reviewedDate: String? = null
) : TWGApiResponse()
