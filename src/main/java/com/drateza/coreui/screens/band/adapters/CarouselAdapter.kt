/*
 * Feeds a mixed list of give-it carousel items to a RecyclerView and picks one of five layouts for
 * each item by its class, using that layout resource id as the view type. getItemViewType chooses
 * the layout, onCreateViewHolder inflates it and builds the matching holder, and onBindViewHolder
 * casts the item back to the class that holder expects. Only the new-offer holder receives the
 * lifecycle owner and the long-running deal days LiveData. The adapter itself also redraws every
 * row whenever that LiveData changes.
 */
package com.drateza.coreui.screens.band.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.R
import com.drateza.coreui.screens.band.callbacks.GiveItListener
import com.drateza.coreui.screens.band.model.UiGiveItCause
import com.drateza.coreui.screens.band.model.UiGiveItGiftBox
import com.drateza.coreui.screens.band.model.UiGiveItGiftOnBoard
import com.drateza.coreui.screens.band.model.UiGiveItItem
import com.drateza.coreui.screens.band.model.UiGiveItOffer
import com.drateza.coreui.screens.band.model.UiGiveItReward
import com.drateza.coreui.screens.band.viewholders.ViewlessViewHolder
import com.drateza.coreui.screens.band.viewholders.giveit.GiftBoxViewHolder
import com.drateza.coreui.screens.band.viewholders.giveit.MyCauseViewHolder
import com.drateza.coreui.screens.band.viewholders.giveit.NewOfferViewHolder
import com.drateza.coreui.screens.band.viewholders.giveit.OnboardViewHolder
import com.drateza.coreui.screens.band.viewholders.giveit.RewardsViewHolder

class CarouselAdapter(
    private val giveItListener: GiveItListener?,
    private val lifecycleOwner: LifecycleOwner,
    private val longRunningDealDays: LiveData<Int>?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This list is replaced as a whole by setGiveItCarouselItems, which then redraws all rows.
     */
    private var giveItCarouselItems: List<UiGiveItItem> = listOf()

    init {
        // The observation is tied to lifecycleOwner, so LiveData stops delivering once that owner
        // is destroyed. Each delivered value triggers a full rebind, and nothing is observed when
        // the LiveData is null.
        longRunningDealDays?.observe(lifecycleOwner) {
            notifyDataSetChanged()
        }
    }

    fun setGiveItCarouselItems(value: List<UiGiveItItem>) {
        giveItCarouselItems = value
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context)
        // viewType is a layout resource id coming from getItemViewType, so it can be inflated
        // directly.
        val view: View = layoutInflater.inflate(viewType, parent, false)

        return when (viewType) {
            R.layout.loyalty_item_carousel_onboard ->
                OnboardViewHolder(view, giveItListener)
            R.layout.loyalty_item_carousel_giftbox ->
                GiftBoxViewHolder(view, giveItListener)
            R.layout.loyalty_item_carousel_new_offer ->
                NewOfferViewHolder(view, giveItListener, lifecycleOwner, longRunningDealDays)
            R.layout.loyalty_item_carousel_my_rewards ->
                RewardsViewHolder(view, giveItListener)
            R.layout.loyalty_item_carousel_my_cause ->
                MyCauseViewHolder(view, giveItListener)
            else -> ViewlessViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch casts the item at this position to the class its holder binds. On a mismatch
        // the cast yields null and the holder keeps whatever it showed before. For example, an
        // item of none of the five classes gets the onboard layout but fails the
        // UiGiveItGiftOnBoard cast, so it is not bound.
        when (holder) {
            is NewOfferViewHolder -> {
                val offer = giveItCarouselItems[position] as? UiGiveItOffer
                offer?.let { holder.bind(it) }
            }
            is GiftBoxViewHolder -> {
                val box = giveItCarouselItems[position] as? UiGiveItGiftBox
                box?.let { holder.bind(it) }
            }
            is OnboardViewHolder -> {
                val onboard = giveItCarouselItems[position] as? UiGiveItGiftOnBoard
                onboard?.let { holder.bind(it) }
            }
            is RewardsViewHolder -> {
                val reward = giveItCarouselItems[position] as? UiGiveItReward
                reward?.let { holder.bind(it) }
            }
            is MyCauseViewHolder -> {
                val cause = giveItCarouselItems[position] as? UiGiveItCause
                cause?.let { holder.bind(it) }
            }
        }
    }

    override fun getItemCount(): Int {
        return giveItCarouselItems.size
    }

    override fun getItemViewType(position: Int): Int {
        // UiGiveItGiftOnBoard has no branch of its own and reaches the onboard layout through
        // else, as does any other item class.
        return when (giveItCarouselItems[position]) {
            is UiGiveItGiftBox -> R.layout.loyalty_item_carousel_giftbox
            is UiGiveItOffer -> R.layout.loyalty_item_carousel_new_offer
            is UiGiveItReward -> R.layout.loyalty_item_carousel_my_rewards
            is UiGiveItCause -> R.layout.loyalty_item_carousel_my_cause
            else -> R.layout.loyalty_item_carousel_onboard
        }
    }
}
