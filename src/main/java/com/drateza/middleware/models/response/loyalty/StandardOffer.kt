/*
 * Models a standard loyalty offer read from JSON: each of its nine properties maps to the
 * same-named key and every property has a default, so any key may be absent. offerId and
 * expiryDate satisfy the Offer contract; the rest belong to this offer kind alone.
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.threeten.bp.Instant

@JsonClass(generateAdapter = true)
data class StandardOffer(

    @Json(name = "offerId")
    override val offerId: String? = null,

    @Json(name = "longDescription")
    val longDescription: String? = null,

    @Json(name = "category")
    val category: String? = null,

    @Json(name = "expiryDate")
    override val expiryDate: Instant? = null,

    @Json(name = "promotionId")
    val promotionId: String? = null,

    @Json(name = "imageRequired")
    val imageRequired: Boolean = false,

    @Json(name = "imageUrl")
    val imageUrl: String? = null,

    @Json(name = "badges")
    val badges: List<Badge> = emptyList(),

    @Json(name = "brands")
    val brands: List<Brand> = emptyList()
) : Offer
