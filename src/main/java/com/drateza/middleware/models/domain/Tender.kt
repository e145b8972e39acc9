/*
 * Pairs an optional tenderType with an optional Float amount, both null by default, mapped from
 * same-named JSON keys and parcelable.
 */
package com.drateza.middleware.models.domain

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class Tender(
  @Json(name = "tenderType") val tenderType: TenderType? = null,
  @Json(name = "amount") val amount: Float? = null
) : Parcelable
