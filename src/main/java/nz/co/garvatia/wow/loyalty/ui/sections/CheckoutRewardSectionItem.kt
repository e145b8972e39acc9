/*
 * Adapts a checkout reward to the section list: the reward is the item's data, the item reports a
 * layout id, makes its view from the parent's context and binds it through a
 * CheckoutRewardViewHolder. As a data class, items holding equal rewards compare equal.
 */
package nz.co.garvatia.wow.loyalty.ui.sections

import android.view.View
import android.view.ViewGroup
import com.drateza.middleware.models.response.loyalty.CheckoutReward
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.loyalty.adapter.SectionItem
import nz.co.garvatia.wow.loyalty.ui.viewholders.CheckoutRewardViewHolder

data class CheckoutRewardSectionItem(override val data: CheckoutReward) :
    SectionItem<CheckoutReward> {

    override val viewLayoutId = R.layout.loyalty_checkout_item_reward

    override fun createView(parent: ViewGroup): View {
        return View(parent.context)
    }

    override fun createViewHolder(view: View): CheckoutRewardViewHolder {
        return CheckoutRewardViewHolder(view)
    }
}
