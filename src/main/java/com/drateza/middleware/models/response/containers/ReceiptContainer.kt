/*
 * Wraps the single Receipt read from the response's "receipt" key, together with the shared
 * response fields inherited from TWGApiResponse.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.receipt.Receipt
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
data class ReceiptContainer(
    @Json(name = "receipt")
    val receipt: Receipt
) : TWGApiResponse()
