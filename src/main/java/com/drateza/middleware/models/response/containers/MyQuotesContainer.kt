/*
 * API response carrying an optional list of Quote objects under the JSON key quotes, plus
 * inherited TWGApiResponse fields.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
data class MyQuotesContainer(@Json(name = "quotes") val quotes: List<Quote>? = null) : TWGApiResponse()
