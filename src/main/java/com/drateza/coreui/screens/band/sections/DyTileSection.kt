/*
 * Wraps one DYTile as a band section of type DY_TILE, carrying the tile together with the size it
 * should be shown at.
 */
package com.drateza.coreui.screens.band.sections

import com.drateza.coreui.screens.band.BandSection
import com.drateza.coreui.screens.band.BandSectionType
import com.drateza.middleware.models.response.weldevex.DYTile

class DyTileSection(
    val dyTile: DYTile,
    val dyTileSize: DyTileSize
) : BandSection(BandSectionType.DY_TILE) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Only the exact same class matches, so a subclass never compares equal. Equality and the
        // hash use dyTile alone, so two sections with different dyTileSize values count as equal.
        if (other == null || DyTileSection::class.java != other.javaClass) return false

        val postView = (other as? DyTileSection)?.dyTile

        return this.dyTile == postView
    }

    override fun hashCode(): Int = dyTile.hashCode()

    override fun toString() = dyTile.toString()
}
