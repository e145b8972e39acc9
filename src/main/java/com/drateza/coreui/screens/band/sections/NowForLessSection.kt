/*
 * Band section tagged NOW_FOR_LESS that holds a list of ProductSection items and compares by that
 * list.
 */
package com.drateza.coreui.screens.band.sections

import com.drateza.coreui.products.ProductSection
import com.drateza.coreui.screens.band.BandSection
import com.drateza.coreui.screens.band.BandSectionType

internal open class NowForLessSection(
    val productSections: List<ProductSection> = emptyList()
) : BandSection(BandSectionType.NOW_FOR_LESS) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so an instance of a subclass of this open class never
        // equals a plain one.
        if (other == null || javaClass != other.javaClass) return false

        other as NowForLessSection

        if (productSections != other.productSections) return false

        return true
    }

    /**
     * Hashes only the list, matching what equals compares.
     */
    override fun hashCode(): Int {
        return productSections.hashCode()
    }
}
