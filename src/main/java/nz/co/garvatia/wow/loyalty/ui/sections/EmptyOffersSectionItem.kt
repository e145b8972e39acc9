/*
 * Section item shown when there are no offers: its data is the empty-section link data, its view
 * comes from the empty offers layout and EmptyWalletOffersSectionViewHolder binds it.
 */
package nz.co.garvatia.wow.loyalty.ui.sections

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.loyalty.adapter.SectionItem
import nz.co.garvatia.wow.loyalty.ui.viewholders.EmptyWalletOffersSectionViewHolder

data class EmptyOffersSectionItem(override val data: EmptySectionData) : SectionItem<EmptySectionData> {

    override val viewLayoutId = R.layout.loyalty_wallet_item_empty_offers_section

    /**
     * Passing false for attachToRoot lets the list attach the view itself, while the parent still
     * supplies the layout params.
     */
    override fun createView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(viewLayoutId, parent, false)
    }

    override fun createViewHolder(view: View): EmptyWalletOffersSectionViewHolder {
        return EmptyWalletOffersSectionViewHolder(view)
    }
}
