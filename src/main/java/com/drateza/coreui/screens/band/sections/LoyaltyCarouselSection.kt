/*
 * Band section tagged LOYALTY_CAROUSEL with an optional caption; as a data class, it compares by
 * caption.
 */
package com.drateza.coreui.screens.band.sections

import com.drateza.coreui.screens.band.BandSection
import com.drateza.coreui.screens.band.BandSectionType

data class LoyaltyCarouselSection(val caption: String?) : BandSection(BandSectionType.LOYALTY_CAROUSEL)
