/*
 * Holds one warranty line for Moshi parsing and Parcelable transfer, and as an ItemGist it
 * supplies productId and productName through overrides.
 */
package com.drateza.middleware.models.domain

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * When a JSON name is absent, the field falls back to its default: an empty productId, quantity 0,
 * or null elsewhere.
 */
@JsonClass(generateAdapter = true)
@Parcelize
class WarrantyProduct(
    @Json(name = "productId")
    override var productId: String = "",
    @Json(name = "productBarcode")
    var productBarcode: String? = null,
    @Json(name = "quantity")
    val quantity: Int = 0,
    @Json(name = "productName")
    override var productName: String? = null,
    @Json(name = "cartItemId")
    val cartItemId: String? = null,
    @Json(name = "warrantyVariant")
    val warrantyVariant: WarrantyVariant? = null,
) : Parcelable,
    ItemGist()
