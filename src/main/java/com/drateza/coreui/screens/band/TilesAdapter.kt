/*
 * Shows a list of Tile items as rows, one TileViewHolder each, inflated from band_tile_item.
 * setTiles replaces the whole list and redraws every row. Binding, attach and detach are each
 * passed straight on to the holder, and every holder gets the same listener.
 */
package com.drateza.coreui.screens.band

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.R
import com.drateza.coreui.screens.band.callbacks.TilesListener
import com.drateza.coreui.screens.band.viewholders.TileViewHolder
import com.drateza.middleware.models.response.bands.Tile

/**
 * The tiles of one tile band, each in a TileViewHolder.
 */
class TilesAdapter(private val listener: TilesListener?) : RecyclerView.Adapter<TileViewHolder>() {

    private var tiles: List<Tile> = emptyList()

    fun setTiles(tiles: List<Tile>?) {
        // A null list is stored as empty, so getItemCount gives 0 rather than failing.
        this.tiles = tiles.orEmpty()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TileViewHolder =
        TileViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.band_tile_item, parent, false), listener)

    override fun onBindViewHolder(holder: TileViewHolder, position: Int) = holder.bind(tiles[position])

    override fun getItemCount(): Int = tiles.size

    override fun onViewAttachedToWindow(holder: TileViewHolder) = holder.onViewAttachedToWindow()

    override fun onViewDetachedFromWindow(holder: TileViewHolder) = holder.onViewDetachedFromWindow()
}
