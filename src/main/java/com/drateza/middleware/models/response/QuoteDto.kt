/*
 * Holds a quote's identifier, optional loyalty identifier and optional shipping container;
 * Parcelize supplies its Parcelable implementation, and JsonClass requests a generated Moshi
 * adapter.
 */
package com.drateza.middleware.models.response

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.containers.QuoteShipping
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class QuoteDto(

        @Json(name = "quoteId")
        val quoteId: String = "",

        @Json(name = "loyaltyId")
        val loyaltyId: String? = null,

        @Json(name = "shipping")
        val shipping: QuoteShipping? = null
) : Parcelable
