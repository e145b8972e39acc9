/*
 * Band holding category ids and a product list. Only order, type, bandName, slotId and title reach
 * Band, so externalId, count, contentListId, aspectRatio, segments and caption keep Band's
 * defaults.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.product.Product

/**
 * categoryIds, products and order have no defaults, so the generated adapter requires them in the
 * JSON.
 */
@JsonClass(generateAdapter = true)
class BandCategory(
        @Json(name = "categoryIds") val categoryIds: List<String>,
        @Json(name = "products") val products: List<Product>,
        order: Int,
        type: String = "",
        bandName: String? = null,
        slotId: String? = null,
	title: String? = null
) : Band(order = order, type = type, bandName = bandName, slotId = slotId, title = title)
