/*
 * Wraps an optional price info for a warranty variant, parsed by Moshi and transferable as a
 * Parcelable.
 */
package com.drateza.middleware.models.domain

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.product.ProductPriceInfo
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
class WarrantyVariant(
    @Json(name = "priceInfo")
    val priceInfo: ProductPriceInfo? = null,
) : Parcelable
