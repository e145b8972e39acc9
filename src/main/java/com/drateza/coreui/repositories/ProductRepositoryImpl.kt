/*
 * Passes a product summary request unchanged to the middleware API and returns whatever that call
 * returns.
 */
package com.drateza.coreui.repositories

import com.drateza.middleware.models.response.product.ProductSummaryRequest
import com.drateza.middleware.services.MiddlewareApi

class ProductRepositoryImpl(
    private val middlewareApi: MiddlewareApi
) : ProductRepository {

    override suspend fun fetchProductSummary(request: ProductSummaryRequest) =
        middlewareApi.fetchProductSummary(request)
}
