package com.drateza.coreui.screens.band.callbacks

import android.widget.Checkable

interface PushNotificationPromotionListener {
    /**
     * The user flipped the promotion's switch; the listener may set it back through toggle.
     */
    fun onNotificationPromotionToggle(isChecked: Boolean, toggle: Checkable)
    fun currentNotificationPromotionSubscriptionState(): Boolean
}
