/*
 * Holds a delivery address, contact details and a shipment price for one product. A generated
 * Moshi adapter maps it to JSON keys of the same names, and it can be passed between Android
 * components as a Parcelable.
 */
package com.drateza.middleware.models.response.containers

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Every property defaults to null, so any key missing from the JSON leaves that property null.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class Delivery (
    @Json(name = "building")
    val building: String? = null,
    @Json(name = "street")
    val street: String? = null,
    @Json(name = "suburb")
    val suburb: String? = null,
    @Json(name = "city")
    val city: String? = null,
    @Json(name = "postCode")
    val postCode: String? = null,
    @Json(name = "productId")
    val productId: String? = null,
    @Json(name = "description")
    val description: String? = null,
    @Json(name = "priceInfo")
    val priceInfo: ShipmentPriceInfo? = null,
    @Json(name = "firstName")
    val firstName: String? = null,
    @Json(name = "lastName")
    val lastName: String? = null,
    @Json(name = "email")
    val email: String? = null,
    @Json(name = "homePhone")
    val homePhone: String? = null
) : Parcelable
