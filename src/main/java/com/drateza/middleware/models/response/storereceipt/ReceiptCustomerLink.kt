/*
 * Holds one receipt record decoded by Moshi. All seven properties are nullable and default to
 * null, so any key may be absent or null in the input.
 */
package com.drateza.middleware.models.response.storereceipt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * lineItems is the only var, so it alone can be replaced after decoding.
 */
@JsonClass(generateAdapter = true)
data class ReceiptCustomerLink(
    @Json(name = "barcode") val barcode: String? = null,
    @Json(name = "customer") val customer: Customer? = null,
    @Json(name = "documentId") val documentId: String? = null,
    @Json(name = "documentIndexName") val documentIndexName: String? = null,
    @Json(name = "documentSource") val documentSource: String? = null,
    @Json(name = "lineItems") var lineItems: List<LineItem>? = null,
    @Json(name = "transaction") val transaction: Transaction? = null
)
