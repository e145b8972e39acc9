/*
 * Shows a reward's title and its expiry and time remaining, and reports a tap on the whole item as
 * RewardSelected. The three text views are looked up once in init, so each bind only sets content.
 */
package com.drateza.coreui.screens.band.viewholders.giveit

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.R
import com.drateza.coreui.screens.band.callbacks.GiveItListener
import com.drateza.coreui.screens.band.callbacks.RewardSelected
import com.drateza.coreui.screens.band.model.UiGiveItReward
import com.drateza.coreui.utils.setRewardExpiryDate

class RewardsViewHolder(itemView: View, private val giveItListener: GiveItListener?) : RecyclerView.ViewHolder(itemView) {
    private val tvTitle: TextView
    private val tvExpires: TextView
    private val tvTimeRemaining: TextView
    private var reward: UiGiveItReward? = null

    init {
        tvTitle = itemView.findViewById(R.id.tv_title)
        tvExpires = itemView.findViewById(R.id.tv_expires)
        tvTimeRemaining = itemView.findViewById(R.id.tv_time_remaining)
    }

    fun bind(reward: UiGiveItReward) {
        this.reward = reward
        tvTitle.text = reward.longDescription
        // The shared helper fills in both the expiry view and the time-remaining view from the
        // reward.
        tvExpires.setRewardExpiryDate(tvTimeRemaining, reward, true)

        // Replaced on every bind and captures the bind's parameter, so a tap reports the reward
        // from the most recent bind.
        itemView.setOnClickListener {
            giveItListener?.onGiveItCarouselAction(RewardSelected(reward))
        }
    }
}
