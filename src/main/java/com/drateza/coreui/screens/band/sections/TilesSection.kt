/*
 * Wraps one BandTile as a band section tagged TILE, with equality and hashing based only on that
 * tile.
 */
package com.drateza.coreui.screens.band.sections

import com.drateza.coreui.screens.band.BandSection
import com.drateza.coreui.screens.band.BandSectionType
import com.drateza.middleware.models.response.bands.BandTile

internal class TilesSection(
    val tileBand: BandTile
) : BandSection(BandSectionType.TILE) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class rather than an is-check, so a null or a different type is
        // never equal.
        if (other == null || javaClass != other.javaClass) return false

        other as TilesSection

        if (tileBand != other.tileBand) return false

        return true
    }

    /**
     * Uses only tileBand, so sections that are equal also hash equally.
     */
    override fun hashCode(): Int {
        return tileBand.hashCode()
    }
}
