/*
 * Shows a cart section's loyalty rewards as a horizontal carousel. The carousel is set up once in
 * init, with item spacing taken from a dimension resource. Each bind reorders the section's reward
 * list in place before passing the whole list to the adapter.
 */
package nz.co.garvatia.wow.screens.cart.adapters.viewholders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.screens.band.CarouselItemDecorator
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.loyalty.adapter.SectionAdapter
import nz.co.garvatia.wow.screens.cart.models.CartSection

class CheckoutRewardsSectionViewHolder(itemView: View, iCartEventListener: ICartEventListener)
    : CartSectionViewHolder(itemView, iCartEventListener) {
    private val mRvCarousel: RecyclerView
    private val mCarouselAdapter: SectionAdapter

    init {
        this.mRvCarousel = itemView.findViewById<RecyclerView>(R.id.rv_loyalty_band_data)
        this.mCarouselAdapter = SectionAdapter()
        this.mRvCarousel.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        this.mRvCarousel.addItemDecoration(CarouselItemDecorator(itemView.context.resources
                ?.getDimensionPixelSize(R.dimen.loyalty_checkout_carousel_item_horizontal_padding)))
        this.mRvCarousel.adapter = mCarouselAdapter
    }

    override fun bind(cartSection: CartSection) {
        super.bind(cartSection)
        cartSection?.let {
            it.loyaltyRewardsSections?.let { rewards ->
                // Move the selected reward to the front, or clear selection state when none is selected
                val selected = rewards.firstOrNull { reward -> reward.data.isSelected == true }
                if (selected == null) {
                    rewards.forEach { reward -> reward.data.isSelected = null }
                }
                else {
                    // The list is changed in place, so the section keeps the new order. For
                    // example, rewards [A, B, C] with B selected become [B, A, C].
                    rewards.remove(selected)
                    rewards.add(0, selected)
                }
                // The adapter gets the entire list on every bind, including when nothing was
                // selected.
                mCarouselAdapter.updateEntireDataSet(rewards)
            }
        }
    }



}
