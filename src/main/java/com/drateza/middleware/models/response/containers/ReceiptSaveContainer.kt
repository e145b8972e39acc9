/*
 * Holds the required linkSuccessful flag from a save response, alongside the response fields
 * inherited from TWGApiResponse.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
class ReceiptSaveContainer(
    @Json(name = "linkSuccessful")
    val linkSuccessful: Boolean
) : TWGApiResponse()
