/*
 * Models the reply to adding an offer: a required offerId and an optional success flag, parsed by
 * a Moshi adapter.
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter=true)
class AddOfferResponse(

        @Json(name = "offerId")
        val offerId: String,

        @Json(name = "success")
        val success: Boolean?
)
