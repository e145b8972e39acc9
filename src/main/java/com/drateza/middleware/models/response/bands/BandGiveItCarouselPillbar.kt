/*
 * Band subtype whose optional carousel and pillbar are assigned after construction; order defaults
 * to 0.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BandGiveItCarouselPillbar constructor(
        order: Int = 0): Band(order = order){

    var bandGiveItCarousel: BandGiveItCarousel? = null
    var bandGiveItPillbar: BandGiveItPillbar? = null
}
