/*
 * Section item shown when there are no rewards, mirroring the empty offers item but with the empty
 * rewards layout and EmptyWalletRewardsSectionViewHolder.
 */
package nz.co.garvatia.wow.loyalty.ui.sections

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.loyalty.adapter.SectionItem
import nz.co.garvatia.wow.loyalty.ui.viewholders.EmptyWalletRewardsSectionViewHolder

data class EmptyRewardsSectionItem(override val data: EmptySectionData) :
    SectionItem<EmptySectionData> {

    override val viewLayoutId = R.layout.loyalty_wallet_item_empty_rewards_section

    /**
     * The parent gives layout params, but attachToRoot false leaves attaching the view to the
     * list.
     */
    override fun createView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(viewLayoutId, parent, false)
    }

    override fun createViewHolder(view: View): EmptyWalletRewardsSectionViewHolder {
        return EmptyWalletRewardsSectionViewHolder(view)
    }
}
