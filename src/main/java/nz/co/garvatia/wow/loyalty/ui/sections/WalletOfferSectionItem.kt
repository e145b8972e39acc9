/*
 * Section item for a wallet offer that builds a WalletOfferView in code, so an optional count of
 * long-running deal days can reach the view, and binds it with OfferViewHolder.
 */
package nz.co.garvatia.wow.loyalty.ui.sections

import android.view.View
import android.view.ViewGroup
import com.drateza.coreui.screens.band.model.UiGiveItOffer
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.loyalty.adapter.SectionItem
import nz.co.garvatia.wow.loyalty.ui.viewholders.OfferViewHolder
import nz.co.garvatia.wow.loyalty.ui.views.WalletOfferView

data class WalletOfferSectionItem(
    override val data: UiGiveItOffer,
    private val longRunningDealDays: Int?
) :
    SectionItem<UiGiveItOffer> {

    override val viewLayoutId = R.layout.loyalty_wallet_item_offer

    /**
     * Built in code rather than inflated from viewLayoutId so that the day count reaches the
     * view's constructor.
     */
    override fun createView(parent: ViewGroup): View {
        return WalletOfferView(parent.context, longRunningDealDays = longRunningDealDays)
    }

    override fun createViewHolder(view: View): OfferViewHolder {
        return OfferViewHolder(view)
    }
}
