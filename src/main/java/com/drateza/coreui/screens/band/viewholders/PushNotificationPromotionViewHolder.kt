/*
 * Renders a promotion band with an image and a switch for push notification promotions, and hides
 * both once the listener reports an active subscription. A tap on the image toggles the switch,
 * and the switch's change listener passes the new state and the switch itself to the listener.
 * bind only syncs the checked state with the listener.
 */
package com.drateza.coreui.screens.band.viewholders

import android.view.View
import com.drateza.coreui.databinding.BandPushNotificationPromotionBinding
import com.drateza.coreui.screens.band.callbacks.PushNotificationPromotionListener
import com.drateza.coreui.screens.band.sections.PushNotificationPromotionSection

class PushNotificationPromotionViewHolder(
    view: View,
    private val listener: PushNotificationPromotionListener?
) :
    BandViewHolder(view) {

    private val binding = BandPushNotificationPromotionBinding.bind(itemView)

    init {
        binding.ivPushNotification.setOnClickListener {
            binding.ivPushNotificationSwitch.toggle()
        }
        // Visibility is worked out once in init; bind never changes it, so a subscription state
        // that changes later has no effect on these views while this holder lives.
        binding.ivPushNotification.visibility =
            if (listener != null && listener.currentNotificationPromotionSubscriptionState()) View.GONE else View.VISIBLE

        binding.ivPushNotificationSwitch.setOnCheckedChangeListener { _, checked ->
            listener?.onNotificationPromotionToggle(checked, binding.ivPushNotificationSwitch)
        }
        binding.ivPushNotificationSwitch.visibility =
            if (listener != null && listener.currentNotificationPromotionSubscriptionState() ) View.GONE else View.VISIBLE
    }

    fun bind(pushNotificationPromotionSection: PushNotificationPromotionSection) {
        // With no listener this is false. Setting isChecked to a different value fires the change
        // listener set in init, so a bind can report the state back to the listener.
        binding.ivPushNotificationSwitch.isChecked =
            listener != null && listener.currentNotificationPromotionSubscriptionState()
    }
}
