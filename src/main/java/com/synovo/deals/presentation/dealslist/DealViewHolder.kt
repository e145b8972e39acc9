/*
 * Binds one deal row by loading the deal image, showing its description and optional end date, and
 * sending taps to the shared action listener. The adapter creates it with the listener and calls
 * bind for every item it shows in this holder.
 */
package com.synovo.deals.presentation.dealslist

import android.widget.ImageView
import android.widget.TextView
import android.view.View
import com.drateza.coreui.imageprocessing.loadImageFromUrl
import com.synovo.common.extensions.toDayMonthYearFormat
import com.synovo.deals.DealsListActionSelectListener
import com.synovo.deals.R
import com.synovo.deals.presentation.dealslist.model.DealType
import com.synovo.deals.presentation.dealslist.model.DealsListDealSection

internal class DealViewHolder(
    view: View,
    private val actionSelectListener: DealsListActionSelectListener
) : DealsListAdapterViewHolder(view) {

    private val ivDealImage: ImageView = view.findViewById(R.id.iv_deal)
    private val tvTitle: TextView = view.findViewById(R.id.tv_title)
    private val tvOfferEnds: TextView = view.findViewById(R.id.tv_offer_ends)

    /**
     * Read once per holder from resources so each bind reuses the same target pixel size for image
     * loading.
     */
    private val itemWidthPx =
        view.resources.getDimensionPixelSize(com.synovo.deals.R.dimen.products_list_image_width)
    private val itemHeightPx =
        view.resources.getDimensionPixelSize(com.synovo.deals.R.dimen.products_list_image_height)

    fun bind(dealSection: DealsListDealSection) {

        val deal = dealSection.deal

        // Set on every bind so the listener captures the current deal, since the holder is reused
        // for other items; the flag is true only for RECOMMENDATION sections.
        itemView.setOnClickListener {
            actionSelectListener.onDealSelect(
                itemView.context,
                deal,
                dealSection.dealType == DealType.RECOMMENDATION
            )
        }

        ivDealImage.loadImageFromUrl(
            imageUrl = deal.imageUrl,
            itemWidthPx,
            itemHeightPx
        )

        tvTitle.text = deal.promotionDescription
        // When offerEnds is null, the offer-ends text is hidden.
        val offerEnds = deal.offerEnds
        tvOfferEnds.visibility = if (offerEnds == null) View.GONE else View.VISIBLE
        if (offerEnds != null) {
            // Only set when visible, so a hidden row keeps whatever text it last held.
            tvOfferEnds.text = itemView.context.getString(
                com.synovo.deals.R.string.deal_item_offer_ends,
                offerEnds.toDayMonthYearFormat()
            )
        }
    }

}
