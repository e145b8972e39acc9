/*
 * Response model with an optional identity string, guest flag and source number, each defaulting
 * to null, extending TWGApiResponse.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
data class HashedEmail(
    @Json(name = "weldeVexIdentity")
    val weldeVexIdentity: String? = null,
    @Json(name = "guest")
    val guest: Boolean? = null,
    @Json(name = "source")
    var source: Int? = null,
) : TWGApiResponse()
