/*
 * A named weight tier with a promise text and an optional price, passable through Android parcels
 * and mapped to JSON with empty-string defaults.
 */
package com.drateza.middleware.models.domain

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import java.math.BigDecimal

@Parcelize
@JsonClass(generateAdapter = true)
data class WeightBreak(
        @Json(name = "name") val name: String = "",
        @Json(name = "promise") val promise: String = "",
        @Json(name = "price") val price: BigDecimal? = null
) : Parcelable
