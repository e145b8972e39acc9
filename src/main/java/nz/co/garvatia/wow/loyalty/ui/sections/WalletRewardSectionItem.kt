/*
 * Section item for a wallet reward: the reward is the item's data, the view is a WalletRewardView
 * built in code and RewardViewHolder binds it.
 */
package nz.co.garvatia.wow.loyalty.ui.sections

import android.view.View
import android.view.ViewGroup
import com.drateza.coreui.screens.band.model.UiGiveItReward
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.loyalty.adapter.SectionItem
import nz.co.garvatia.wow.loyalty.ui.viewholders.RewardViewHolder
import nz.co.garvatia.wow.loyalty.ui.views.WalletRewardView

data class WalletRewardSectionItem(override val data: UiGiveItReward) :
    SectionItem<UiGiveItReward> {

    override val viewLayoutId = R.layout.loyalty_wallet_item_reward

    /**
     * Built from the parent's context without inflating viewLayoutId, so layout params come from
     * the list, not from the parent.
     */
    override fun createView(parent: ViewGroup): View {
        return WalletRewardView(parent.context)
    }

    override fun createViewHolder(view: View): RewardViewHolder {
        return RewardViewHolder(view)
    }
}
