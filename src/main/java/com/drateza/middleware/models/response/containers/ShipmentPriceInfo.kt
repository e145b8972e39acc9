/*
 * Holds optional listPrice, totalPrice and tax values, each defaulting to null. It is readable
 * from JSON and Parcelable through @Parcelize.
 */
package com.drateza.middleware.models.response.containers

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class ShipmentPriceInfo(
        @Json(name =  "listPrice") val listPrice: Float? = null,
        @Json(name =  "totalPrice") val totalPrice: Float? = null,
        @Json(name =  "tax") val tax: Float? = null
) : Parcelable
