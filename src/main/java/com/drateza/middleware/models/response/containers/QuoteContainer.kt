/*
 * Wraps an optional Quote in a response that also carries the common API response fields.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
data class QuoteContainer(

        @Json(name = "quote")
        val quote: Quote? = null) : TWGApiResponse() {

}
