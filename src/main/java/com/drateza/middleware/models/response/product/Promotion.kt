/*
 * Holds one promotion attached to a product, read from JSON through PromotionJsonAdapter and
 * passed between Android components as a Parcelable. Every property has a default, so any JSON key
 * may be missing.
 */
package com.drateza.middleware.models.response.product

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import org.threeten.bp.LocalDateTime

@Parcelize
@JsonClass(generateAdapter = true)
data class Promotion(
    @Json(name = "promotionId") val promotionId: String? = null,
    @Json(name = "tags") val tags: List<String>? = null,
    @Json(name = "dealDescription") val dealDescription: String? = null,
    @Json(name = "isMarketClubExclusive") val isMarketClubExclusive: Boolean = false,
    @Json(name = "marketClubExclusiveMessage") val marketClubExclusiveMessage: String? = null,
    @Json(name = "expiryDateTime") val expiryDateTime: LocalDateTime? = null,
    @Json(name = "association") val association: Association? = null,
    @Json(name = "badgeImageUrl") val badgeImageUrl: String? = null,
    @Json(name = "appLink") val appLink: String? = null,
) : Parcelable {

  /**
   * True only when association is present and its navigationKind is exactly "B" or "S"; a null
   * association gives false.
   */
  fun isPromotionBrowsable() = association?.navigationKind == "B" || association?.navigationKind == "S"
}
