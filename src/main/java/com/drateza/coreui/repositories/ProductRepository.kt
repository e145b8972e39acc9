/*
 * A single suspending call that turns a product summary request into its response.
 */
package com.drateza.coreui.repositories

import com.drateza.middleware.models.response.product.ProductSummaryRequest
import com.drateza.middleware.models.response.product.ProductSummaryResponse

interface ProductRepository {
    suspend fun fetchProductSummary(request: ProductSummaryRequest): ProductSummaryResponse
}
