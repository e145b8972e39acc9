/*
 * Carries a receipt's transaction details as decoded by Moshi; every property is nullable with a
 * null default, so partial JSON still decodes.
 */
package com.drateza.middleware.models.response.storereceipt

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Transaction(
    @Json(name = "branchId") val branchId: String? = null,
    @Json(name = "branchName") val branchName: String? = null,
    @Json(name = "companyId") val companyId: Int? = null,
    @Json(name = "companyName") val companyName: String? = null,
    @Json(name = "timestamp") val timestamp: String? = null,
    @Json(name = "total") val total: Double? = null,
    @Json(name = "transactionId") val transactionId: String? = null
)
