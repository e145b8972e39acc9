/*
 * Carries the list of ReceiptCustomerLink entries read from the "receiptCustomerLinks" key,
 * alongside the response fields inherited from TWGApiResponse.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.storereceipt.ReceiptCustomerLink
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
data class ReceiptsContainer(
    @Json(name = "receiptCustomerLinks")
    val receiptCustomerLinks: List<ReceiptCustomerLink>
) : TWGApiResponse()
