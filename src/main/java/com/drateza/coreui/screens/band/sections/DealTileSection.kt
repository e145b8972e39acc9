/*
 * Wraps one Deal as a band section tagged DEAL_TILE and adds no other state or behaviour.
 */
package com.drateza.coreui.screens.band.sections

import com.drateza.coreui.screens.band.BandSection
import com.drateza.coreui.screens.band.BandSectionType
import com.drateza.middleware.models.response.deals.Deal

internal class DealTileSection(
    val deal: Deal
) : BandSection(BandSectionType.DEAL_TILE)
