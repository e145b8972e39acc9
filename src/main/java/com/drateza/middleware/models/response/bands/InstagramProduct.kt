package com.drateza.middleware.models.response.bands

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.product.Product

/**
 * A product tagged on an Instagram photo; the product fields are set after construction.
 */
@JsonClass(generateAdapter = true)
class InstagramProduct(
    @Json(name = "instagram") val coordinate: InstagramProductCoordinate? = null
) : Product()
