package com.drateza.middleware.models.response.receipt

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

/**
 * A product line of a store receipt. A returned line has isReturnedItem set, or a negative
 * quantity.
 */
@Parcelize
data class TransactionProduct(
    @Json(name = "productId") val productId: String? = null,
    @Json(name = "barcode") val barcode: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "quantity") val quantity: Int? = null,
    @Json(name = "total") val total: Double? = null,
    @Json(name = "unitPrice") val unitPrice: Double? = null,
    @Json(name = "productImageURL") val productImageURL: String? = null,
    @Json(name = "secondaryImageURL") val secondaryImageURL: String? = null,
    @Json(name = "isReturnedItem") val isReturnedItem: Boolean? = null,
    @Json(name = "returnedQuantity") val returnedQuantity: Int? = null,
    @Json(name = "multiBuy") val multiBuy: List<MultiBuyItem>? = null
) : Parcelable
