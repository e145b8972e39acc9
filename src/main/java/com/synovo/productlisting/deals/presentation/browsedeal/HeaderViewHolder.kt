/*
 * Fills four TextViews from a BrowseDealHeaderSection. The views are found once when the holder is
 * built. Each bind sets all four, so a reused holder keeps nothing from earlier data except the
 * hidden end-date text. The description always shows, and the other three are hidden with GONE
 * when their value is blank or null.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

import android.view.View
import android.widget.TextView

import com.synovo.common.utils.getFormattedDateTimeExcludingMidnightTime
import com.synovo.productlisting.R
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealHeaderSection

internal class HeaderViewHolder(
    view: View
) : BrowseDealAdapterViewHolder(view) {

    private val tvDealDescription: TextView = view.findViewById(R.id.tv_deal_description)
    private val tvDealLegal: TextView = view.findViewById(R.id.tv_deal_legal)
    private val tvDealAdditionalMessage: TextView =
        view.findViewById(R.id.tv_deal_additional_message)
    private val tvDealEndDate: TextView = view.findViewById(R.id.tv_deal_end_date)

    fun bind(browseDealHeaderSection: BrowseDealHeaderSection) {
        tvDealDescription.text = browseDealHeaderSection.dealDescription
        // A blank string is empty or whitespace-only. GONE also removes the view's space from the
        // layout.
        tvDealLegal.visibility =
            if (browseDealHeaderSection.dealLegalTerms.isNotBlank()) View.VISIBLE else View.GONE
        tvDealLegal.text = browseDealHeaderSection.dealLegalTerms
        tvDealAdditionalMessage.visibility =
            if (browseDealHeaderSection.dealAdditionalMessage.isNotBlank()) View.VISIBLE else View.GONE
        tvDealAdditionalMessage.text = browseDealHeaderSection.dealAdditionalMessage
        // When offerEndDate is null, the view is hidden but its old text is not cleared, which is
        // harmless because a GONE view shows nothing.
        tvDealEndDate.visibility = if (browseDealHeaderSection.offerEndDate != null) View.VISIBLE else View.GONE
        browseDealHeaderSection.offerEndDate?.let {
            // The date goes through getFormattedDateTimeExcludingMidnightTime and is put into the
            // offer-ends string resource.
            tvDealEndDate.text = itemView.context.getString(
                R.string.browse_deal_description_offer_ends,
                getFormattedDateTimeExcludingMidnightTime(it)
            )
        }
    }
}
