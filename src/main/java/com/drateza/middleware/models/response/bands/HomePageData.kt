/*
 * Groups two band models: TileWeldeVex, a band of personalised tiles with its start, order, count,
 * recommendation ids, aspect ratio and a mutable tile list, and LoyaltyTile, whose content carries
 * a loyalty content type with reward and offer lists. TileWeldeVex has a generated adapter while
 * LoyaltyTile does not.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.loyalty.LoyaltyContentType
import com.drateza.middleware.models.response.loyalty.Offer
import com.drateza.middleware.models.response.loyalty.Reward
import com.drateza.middleware.models.response.weldevex.WeldeVexTile

/**
 * The outer class has no fields, so an instance carries nothing; it only namespaces the two nested
 * models.
 */
class HomePageData {

    /**
     * A band of personalised tiles; its name, content list, slot and title are set after
     * construction.
     */
    @JsonClass(generateAdapter = true)
    class TileWeldeVex(
        @Json(name = "start") val start: Int = 0,
        @Json(name = "order") val order: Int = 0,
        @Json(name = "type") val type: String? = null,
        @Json(name = "count") val count: Int = 0,
        @Json(name = "recommendationIds") val recommendationIds: Array<String>? = null,
        @Json(name = "aspectRatio") val aspectRatio: AspectRatio? = null,
        @Json(name = "dyTiles") val dyTiles: MutableList<WeldeVexTile> = mutableListOf()
    ) {
        /**
         * These four vars stay null unless the JSON has their keys, whereas the constructor values
         * fall back to 0, null or an empty tile list.
         */
        @Json(name = "bandName")
        var bandName: String? = null

        @Json(name = "contentListId")
        var contentListId: String? = null

        @Json(name = "slotId")
        var slotId: String? = null

        @Json(name = "title")
        var title: String? = null
    }

    /**
     * A wallet tile: its content type, rewards and offers.
     */
    data class LoyaltyTile(
        @Json(name = "content") val content: Content? = null
    ) {
        /**
         * Every field is nullable with a null default, so content missing a key still parses;
         * callers must check rewards and offers for null, not only for being empty.
         */
        data class Content(
            @Json(name = "loyaltyContentType") val loyaltyContentType: LoyaltyContentType? = null,
            @Json(name = "rewards") val rewards: List<Reward>? = null,
            @Json(name = "offers") val offers: List<Offer>? = null
        )
    }
}
