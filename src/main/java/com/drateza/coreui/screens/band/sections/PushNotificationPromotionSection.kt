package com.drateza.coreui.screens.band.sections

import com.drateza.coreui.screens.band.BandSection
import com.drateza.coreui.screens.band.BandSectionType

/**
 * The band that offers the deals push notifications; it carries no data, so any two are equal.
 */
class PushNotificationPromotionSection : BandSection(BandSectionType.PUSH_NOTIFICATION_PROMOTION) {
    override fun equals(other: Any?) = other is PushNotificationPromotionSection

    override fun hashCode() = type.hashCode()
}
