/*
 * Response body carrying one required barcodeId string plus the inherited TWGApiResponse
 * properties.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
data class StoreCartBarcodeContainer(
    @Json(name = "barcodeId") val barcodeId: String
) : TWGApiResponse()
