package com.drateza.middleware.models.response.bands

import com.squareup.moshi.Json

/**
 * One Instagram photo with the products tagged on it.
 */
data class InstagramItem(
    @Json(name = "title") val title: String? = null,
    @Json(name = "imageURL") val imageURL: String? = null,
    @Json(name = "products") val products: List<InstagramProduct>? = null
)
