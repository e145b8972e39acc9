package com.drateza.middleware.models.response.wishlist

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.product.Product

/**
 * A wishlist line: the product plus the id of its wishlist item.
 */
@JsonClass(generateAdapter = true)
class WishlistProduct(
    @Json(name = "itemId") val itemId: String? = null
) : Product()
