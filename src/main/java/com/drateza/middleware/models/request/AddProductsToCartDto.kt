/*
 * A request body holding a mutable list of ProductDto under the JSON key "products".
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AddProductsToCartDto {

    /**
     * Starts empty, so a body with nothing added writes an empty array.
     */
    @Json(name = "products")
    var products: ArrayList<ProductDto> = ArrayList()
}
