/*
 * Binds a deal header row: the description fills one text view, and the legal terms and a
 * localized offer-end message are joined into the other.
 */
package com.synovo.deals.presentation.browsedeal

import android.view.View
import android.widget.TextView
import com.synovo.common.extensions.toDayMonthYearFormat
import com.synovo.deals.R
import com.synovo.deals.presentation.browsedeal.model.BrowseDealHeaderSection

class HeaderViewHolder(view: View) : BrowseDealAdapterViewHolder(view){

    private val tvDealDescription = view.findViewById<TextView>(R.id.tv_deal_description)
    private val tvDealLegalAndDate = view.findViewById<TextView>(R.id.tv_deal_legal_and_date)

    fun bind(browseDealHeaderSection: BrowseDealHeaderSection){
        tvDealDescription.text = browseDealHeaderSection.dealDescription

        val dealDetailText = StringBuilder()
        if (browseDealHeaderSection.dealLegalTerms.isNotEmpty()) {
            dealDetailText.append(browseDealHeaderSection.dealLegalTerms)
        }
        // The separator is added only when legal terms come before the date, giving "<terms> -
        // <end text>" or just the end text; with empty terms and no date the second view gets an
        // empty string.
        browseDealHeaderSection.offerEndDate?.let { endDate ->
            if(browseDealHeaderSection.dealLegalTerms.isNotEmpty()){
                dealDetailText.append(" - ")
            }
            dealDetailText.append(itemView.context.getString(R.string.browse_deal_description_offer_ends, endDate.toDayMonthYearFormat()))
        }

        tvDealLegalAndDate.text = dealDetailText.toString()

    }
}
