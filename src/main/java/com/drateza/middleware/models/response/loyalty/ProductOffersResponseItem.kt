/*
 * One product's entry, holding its id and its offers; both are required, so JSON lacking either
 * fails to parse.
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductOffersResponseItem(

	@Json(name = "productId")
	val productId: String,

	@Json(name = "offers")
	val offers: List<Offer>,

)
