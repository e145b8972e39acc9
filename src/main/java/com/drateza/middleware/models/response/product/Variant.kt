/*
 * Holds one product variant read from JSON: a product id that defaults to empty, plus an optional
 * size and colour, parcelable between Android components.
 */
package com.drateza.middleware.models.response.product

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class Variant(

    @Json(name = "productId") val productId: String = "",
    @Json(name = "sizeAttribute") val size: String? = null,
    @Json(name = "colourAttribute") val colour: String? = null
) : Parcelable
