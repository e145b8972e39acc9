/*
 * A section-list view holder typed to CheckoutReward items; its bindData leaves the inflated row
 * exactly as it is.
 */
package nz.co.garvatia.wow.loyalty.ui.viewholders

import android.view.View

import com.drateza.middleware.models.response.loyalty.CheckoutReward

import nz.co.garvatia.wow.loyalty.adapter.SectionAdapterViewHolder

class CheckoutRewardViewHolder(view: View) : SectionAdapterViewHolder<CheckoutReward>(view) {
    override fun bindData(data: CheckoutReward) {
    }
}
