package com.synovo.deals.presentation.browsedeal.model

import android.os.Parcelable
import com.drateza.middleware.models.response.category.Filter
import kotlinx.parcelize.Parcelize
import org.threeten.bp.LocalDateTime

/**
 * Model to handle the promotion data for the Browse deal screen
 *
 * @property categoryIds categories values associated with deal
 * @property filters filters selected by the user to filter the deal
 * @property promotionDescription deal promotion description
 * @property promotionLegalText deal legal text
 * @property promotionEndDate deal promotion end date
 * @property selectedStoreIds selected store IDs
 */
@Parcelize
data class BrowseDealPromotionData(
    val categoryIds: List<String>,
    val filters: ArrayList<Filter>,
    val promotionDescription: String,
    val promotionLegalText: String? = null,
    val promotionEndDate: LocalDateTime?,
    val selectedStoreIds: List<String>? = null
) : Parcelable
