package com.drateza.middleware.models.response.storereceipt

import com.squareup.moshi.Json

/**
 * A line of a linked store receipt.
 */
data class LineItem(
    @Json(name = "description") val description: String = "",
    @Json(name = "total") val total: Double? = null,
    @Json(name = "isReturnedLineItem") val isReturnedLineItem: Boolean = false
)
