/*
 * Carries one line item's JSON fields: a required cartItemId and two nullable fulfillment promise
 * strings, each under the key of the same name.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InitiatePaymentLineItem(
    @Json(name = "cartItemId") val cartItemId: String,
    @Json(name = "fulfillmentPromiseCode") val fulfillmentPromiseCode: String?,
    @Json(name = "fulfillmentPromiseText") val fulfillmentPromiseText: String?
)
