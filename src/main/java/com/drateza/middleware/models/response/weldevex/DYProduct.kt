package com.drateza.middleware.models.response.weldevex

import com.drateza.middleware.models.response.product.Product

/**
 * A product recommended by the personalisation widget widgetId.
 */
data class DYProduct(
    val widgetId: String,
    val product: Product
)

/**
 * The recommendation's sku is the product id; an item without one gives null.
 */
fun DYProductItemResponse.toDYAppProduct(widgetId: String): DYProduct? =
    sku?.let {
        DYProduct(
            widgetId,
            Product(productId = it, productName = name, productImageUrl = image_url, categoryId = primaryCategoryID)
        )
    }
