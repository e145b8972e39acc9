/*
 * Forwards each bound offer to the item view when that view is a WalletOfferView. Any other item
 * view is left unchanged, and the offer is still stored in the holder.
 */
package nz.co.garvatia.wow.loyalty.ui.viewholders

import android.view.View

import com.drateza.coreui.screens.band.model.UiGiveItOffer

import nz.co.garvatia.wow.loyalty.adapter.SectionAdapterViewHolder
import nz.co.garvatia.wow.loyalty.ui.views.WalletOfferView

class OfferViewHolder(view: View) : SectionAdapterViewHolder<UiGiveItOffer>(view) {

    private var offer: UiGiveItOffer? = null

    override fun bindData(data: UiGiveItOffer) {
        offer = data

        (itemView as? WalletOfferView)?.run {
            setOffer(data)
        }
    }
}
