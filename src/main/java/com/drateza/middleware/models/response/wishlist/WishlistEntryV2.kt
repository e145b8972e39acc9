package com.drateza.middleware.models.response.wishlist

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field defaults to null, so any subset of the keys parses.
 */
@JsonClass(generateAdapter = true)
data class WishlistEntryV2 (
	/** ID of the user's wishlist. */
	@Json(name = "wishListId") val wishlistId: String? = null,
	/** The name of the wishlist */
	@Json(name = "name") val name: String? = null,
	/** Optional description of the wishlist */
	@Json(name = "description") val description: String? = null,
	/** List of wishlist products */
	@Json(name = "products") val products: List<WishlistProduct>? = null,
)
