/*
 * Forwards each bound reward to the item view when that view is a WalletRewardView. Any other item
 * view is left unchanged.
 */
package nz.co.garvatia.wow.loyalty.ui.viewholders

import android.view.View

import com.drateza.coreui.screens.band.model.UiGiveItReward

import nz.co.garvatia.wow.loyalty.adapter.SectionAdapterViewHolder
import nz.co.garvatia.wow.loyalty.ui.views.WalletRewardView

class RewardViewHolder(view: View) : SectionAdapterViewHolder<UiGiveItReward>(view) {

    override fun bindData(data: UiGiveItReward) {
        (itemView as? WalletRewardView)?.run {
            setReward(data)
        }
    }
}
