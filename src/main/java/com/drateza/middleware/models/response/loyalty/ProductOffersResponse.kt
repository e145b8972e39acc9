/*
 * Response body for product offers: an optional list of per-product entries, plus the properties
 * the TWGApiResponse supertype carries.
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
data class ProductOffersResponse(

	@Json(name = "products")
	val products: List<ProductOffersResponseItem>? = null

): TWGApiResponse()
