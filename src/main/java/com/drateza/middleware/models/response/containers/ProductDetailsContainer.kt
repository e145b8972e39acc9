/*
 * Response carrying an optional product, read from JSON key product, alongside the fields
 * inherited from TWGApiResponse.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.ProductDetails
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
class ProductDetailsContainer(@Json(name = "product") val product: ProductDetails? = null
    ) : TWGApiResponse() {
    /**
     * Returns null without checking anything when product is null; otherwise delegates to its
     * verify.
     */
    fun verify(): Unit? = product?.verify()

    companion object
}
