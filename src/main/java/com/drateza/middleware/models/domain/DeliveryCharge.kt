/*
 * Holds a delivery-charge response with an optional id, title, price list, summary, linkLable and
 * linkURL, all null by default, on top of the response fields of TWGApiResponse.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
class DeliveryCharge(
    @Json(name = "id") val id: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "prices") val prices: List<DeliveryPrice>? = null,
    @Json(name = "summary") val summary: String? = null,
    @Json(name = "linkLable") val linkLable: String? = null,
    @Json(name = "linkURL") val linkURL: String? = null

) : TWGApiResponse()
