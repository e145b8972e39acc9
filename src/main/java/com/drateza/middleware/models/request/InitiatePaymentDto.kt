/*
 * Holds the required, non-null list of line items for a payment initiation request.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InitiatePaymentDto(
    @Json(name = "lines") val lines: List<InitiatePaymentLineItem>
)
