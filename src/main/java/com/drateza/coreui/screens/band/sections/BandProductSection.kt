package com.drateza.coreui.screens.band.sections

import com.drateza.coreui.products.ProductSection
import com.drateza.coreui.screens.band.BandSection
import com.drateza.coreui.screens.band.BandSectionType

/**
 * A special variant of [BandSection] that includes a wrapped [productSection] to display as
 * a part of the band position.
 */
internal class BandProductSection(
    val productSection: ProductSection
) : BandSection(BandSectionType.PRODUCT) {
    /**
     * Equality rests only on the wrapped product section, and hashCode matches. The exact-class
     * check stops any other class from comparing equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as BandProductSection

        if (productSection != other.productSection) return false

        return true
    }

    override fun hashCode(): Int {
        return productSection.hashCode()
    }
}
