/*
 * Wraps the list of wishlists returned by the API in the shared API response type.
 */
package com.drateza.middleware.models.response.wishlist

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
data class WishlistResponse(
	/** List of wishlists */
	@Json(name = "wishLists") val wishLists: List<WishlistEntryV2>? = null
) : TWGApiResponse()
