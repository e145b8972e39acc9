package com.drateza.middleware.models.domain

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

/**
 * How part of an order was paid, e.g. a gift card or a card, with its display name.
 */
@Parcelize
data class TenderType(
    @Json(name = "tenderTypeId") val tenderTypeId: Int? = null,
    @Json(name = "description") val description: String? = null
) : Parcelable
