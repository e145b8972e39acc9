/*
 * Callbacks for one Tile: its selection, and its condition being toggled.
 */
package com.drateza.coreui.screens.band.callbacks

import com.drateza.middleware.models.response.bands.Tile

interface TilesListener {
    fun onTileSelect(tile: Tile)
    fun onTileConditionToggle(tile: Tile)
}
