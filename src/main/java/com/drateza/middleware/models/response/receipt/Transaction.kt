/*
 * Holds one transaction's docket, amounts, station, discount, line items and payments, with every
 * property nullable and defaulting to null, so Moshi and Android parcelling can build one from
 * partial data.
 */
package com.drateza.middleware.models.response.receipt

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class Transaction(
        @Json(name = "docketNumber")
        val docketNumber: String? = null,
        @Json(name = "timestampDisplay")
        val timestampDisplay: String? = null,
        @Json(name = "transactionValue")
        val transactionValue: Double? = null,
        @Json(name = "totalSaleValue")
        val totalSaleValue: Double? = null,
        @Json(name = "taxValue")
        val taxValue: Double? = null,
        @Json(name = "stationName")
        val stationName: String? = null,
        @Json(name = "docketDiscount")
        val docketDiscount: Discount? = null,
        @Json(name = "lineItems")
        val lineItems: ArrayList<TransactionProduct>? = null,
        @Json(name = "paymentInfo")
        val paymentInfo: List<PaymentInfo>? = null
) : Parcelable
