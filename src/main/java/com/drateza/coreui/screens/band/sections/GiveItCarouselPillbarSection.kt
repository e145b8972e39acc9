/*
 * Loyalty carousel band section holding an optional pillbar tile and optional give-it items,
 * compared by value over both fields. The subclasses reuse these members with both fields null.
 */
package com.drateza.coreui.screens.band.sections

import com.drateza.coreui.screens.band.BandSection
import com.drateza.coreui.screens.band.BandSectionType
import com.drateza.coreui.screens.band.model.UiGiveItItem
import com.drateza.middleware.models.response.bands.LoyaltyTile

open class GiveItCarouselPillbarSection(
    var pillbarTile: LoyaltyTile? = null,
    var giveItItems: List<UiGiveItItem>? = null
) : BandSection(BandSectionType.LOYALTY_CAROUSEL) {
    override fun equals(other: Any?) = when {
        this === other -> true
        // Comparing exact classes keeps subclasses apart, so a loading section never equals an
        // error section even when all fields are null.
        other == null || javaClass != other.javaClass -> false
        else -> {
            other as GiveItCarouselPillbarSection
            giveItItems == other.giveItItems
            && pillbarTile == other.pillbarTile
        }
    }

    /**
     * Sums the two hashes with null as zero, agreeing with equals.
     */
    override fun hashCode() = (giveItItems?.hashCode() ?: 0) + (pillbarTile?.hashCode() ?: 0)
}
