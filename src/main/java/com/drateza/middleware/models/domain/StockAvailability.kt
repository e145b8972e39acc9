/*
 * A Parcelable record of one branch's stock data, read from JSON keys named like its properties.
 * Every property is nullable and defaults to null, so any key missing from the JSON leaves that
 * property null.
 */
package com.drateza.middleware.models.domain

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class StockAvailability(

    @Json(name = "branchId")
    val branchId: String? = null,

    @Json(name = "availability")
    val availability: String? = null,

    @Json(name = "currentDistance")
    val currentDistance: Float? = null,

    @Json(name = "soh")
    val soh: Int? = null,

    @Json(name = "productLocation")
    val productLocation: ProductLocation? = null,

    @Json(name = "displayModelStock")
    val displayModelStock: Int? = null
  ) : Parcelable
