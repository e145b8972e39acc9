/*
 * Binds one deal row: it loads the deal image at a fixed pixel size, shows the promotion text and
 * an optional expiry line, and passes taps to the shared action listener. The click handler is
 * replaced on every bind, so a recycled row reports the deal it currently shows.
 */
package com.synovo.productlisting.deals.presentation.dealslist

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.drateza.coreui.imageprocessing.loadImageFromUrl
import com.synovo.common.utils.getFormattedDateTimeExcludingMidnightTime
import com.synovo.productlisting.R
import com.synovo.productlisting.deals.DealsListActionSelectListener
import com.synovo.productlisting.deals.presentation.dealslist.model.DealType
import com.synovo.productlisting.deals.presentation.dealslist.model.DealsListDealSection

internal class DealViewHolder(
    view: View,
    private val actionSelectListener: DealsListActionSelectListener
) : DealsListAdapterViewHolder(view) {

    private val ivDealImage: ImageView = view.findViewById(R.id.iv_deal)
    private val tvTitle: TextView = view.findViewById(R.id.tv_title)
    private val tvOfferEnds: TextView = view.findViewById(R.id.tv_offer_ends)

    /**
     * Read once per holder and passed to the image loader as the target width and height.
     */
    private val itemWidthPx = itemView.resources.getDimensionPixelSize(R.dimen.products_list_image_width)
    private val itemHeightPx = itemView.resources.getDimensionPixelSize(R.dimen.products_list_image_height)

    fun bind(dealSection: DealsListDealSection) {

        val deal = dealSection.deal

        itemView.setOnClickListener {
            val context = it.context
            // The flag is true only when the section's type is RECOMMENDATION, and the tapped
            // view's context is passed along.
            actionSelectListener.onDealSelect(context, deal, dealSection.dealType == DealType.RECOMMENDATION)
        }

        ivDealImage.loadImageFromUrl(deal.imageUrl, itemWidthPx, itemHeightPx)
        tvTitle.text = deal.promotionDescription
        // Offer-end text is shown when the deal has an expiry and cleared otherwise.
        tvOfferEnds.text = deal.expiryDateTime?.let {
            itemView.context.getString(R.string.deal_item_offer_ends, getFormattedDateTimeExcludingMidnightTime(it))
        }
    }

}
