/*
 * Callback contract that receives the tile a user selected.
 */
package com.drateza.coreui.screens.band.callbacks;

import com.drateza.middleware.models.response.weldevex.DYTile;

public interface DyTileListener {
    void onDyTileSelect(DYTile dyTile);
}
