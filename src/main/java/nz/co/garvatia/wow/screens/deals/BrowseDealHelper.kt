/*
 * Converts a middleware Promotion into BrowseDealPromotionData, returning null when the promotion
 * has no id. The category and filters come from the association's category redirect when one
 * exists, and empty values otherwise.
 */
package nz.co.garvatia.wow.screens.deals

import android.os.Parcelable
import com.drateza.middleware.models.response.category.Filter
import com.drateza.middleware.models.response.product.Promotion
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealPromotionData

fun getBrowseDealPromotionData(promotion: Promotion): BrowseDealPromotionData? {
    val promotionId = promotion.promotionId ?: return null

    val categoryId: String
    val filters: ArrayList<Parcelable>

    val categoryRedirect = promotion.association?.categoryRedirect
    if (categoryRedirect != null) {
        // A missing redirected id gives an empty category id, and a null filter list gives no
        // filters. Each entry is rebuilt as a Filter and widened to a Parcelable list.
        categoryId = categoryRedirect.redirectedCategoryId ?: ""
        filters = categoryRedirect.filterList?.map {
            Filter(it.name, it.values)
        }?.let {
            ArrayList<Parcelable>(it)
        } ?: arrayListOf()
    } else {
        categoryId = ""
        filters = arrayListOf()
    }

    // categoryIds always holds exactly one element. The description prefers dealDescription, then
    // the association description, then an empty string.
    return BrowseDealPromotionData(
        promotionId = promotionId,
        categoryIds = listOf(categoryId),
        filters = filters,
        marketClubExclusive = promotion.isMarketClubExclusive,
        promotionDescription = promotion.dealDescription ?: promotion.association?.description ?: "",
        promotionLegalText = promotion.association?.badge?.legalText ?: "",
        promotionAdditionalMessage = promotion.marketClubExclusiveMessage ?: "",
        promotionEndDate = promotion.expiryDateTime
    )
}
