/*
 * A gift card's balance check result: the balance with a status code, message, expiry text and
 * error type. It is Parcelable, so it can be put in a Bundle.
 */
package com.drateza.middleware.models.response.containers

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * balance falls back to 0.0 when the key is missing, so an absent balance and a zero one look the
 * same.
 */
@Parcelize
@JsonClass(generateAdapter = true)
class GiftCardBalance(
    @Json(name = "balance") val balance: Double = 0.0,
    @Json(name = "statusCode") val statusCode: String? = null,
    @Json(name = "message") val message: String? = null,
    @Json(name = "expiry") val expiry: String? = null,
    @Json(name = "errorType") val errorType: Int? = null
) : Parcelable
