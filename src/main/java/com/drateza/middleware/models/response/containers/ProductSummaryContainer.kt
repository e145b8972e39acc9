package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.ProductItem
import com.drateza.middleware.networking.TWGApiResponse

/**
 * A [TWGApiResponse] holding the queried [products] together with a [productListName]
 * and [productContainerLabel].
 */
@JsonClass(generateAdapter = true)
class ProductSummaryContainer (
        @Json(name = "products") val products: ArrayList<ProductItem>? = null,
        @Json(name = "productListName") val productListName: String? = null,
        @Json(name = "productContainerLabel") val productContainerLabel: String? = null
) : TWGApiResponse()
