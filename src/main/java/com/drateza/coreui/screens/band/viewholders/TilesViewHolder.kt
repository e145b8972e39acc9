/*
 * Lays out a band's tiles in a grid whose column count is the band's count, falling back to 1. The
 * adapter, grid manager and RecyclerView are created once per holder. bind resets the span count,
 * swaps the item decoration for one built for the new column count and hands the tiles to the
 * adapter. getTilesBand returns the band of the last bound section.
 */
package com.drateza.coreui.screens.band.viewholders

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.R
import com.drateza.coreui.screens.band.TileItemDecorator
import com.drateza.coreui.screens.band.TilesAdapter
import com.drateza.coreui.screens.band.callbacks.TilesListener
import com.drateza.coreui.screens.band.sections.TilesSection
import com.drateza.middleware.models.response.bands.BandTile

class TilesViewHolder (view: View, listener: TilesListener?) : BandViewHolder(view) {

    /**
     * Set only by bind; calling getTilesBand before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tilesSection: TilesSection
    private val tileAdapter: TilesAdapter = TilesAdapter(listener)
    private val gridLayoutManager = GridLayoutManager(itemView.context, 1)
    private val tileRecyclerView: RecyclerView = itemView.findViewById<RecyclerView>(R.id.tiles_recycler_view).apply {
        adapter = tileAdapter
        layoutManager = gridLayoutManager
        setHasFixedSize(true)
        isNestedScrollingEnabled = false
    }
    private var tileItemDecorator: TileItemDecorator? = null

    internal fun bind(
        tilesSection: TilesSection
    ) {
        this.tilesSection = tilesSection

        val tiles = tilesSection.tileBand.tiles
        val rawMaxItemsPerRow = tilesSection.tileBand.count
        // Do not allow null or 0 items in a row.
        val maxItemsPerRow = if (rawMaxItemsPerRow == null || rawMaxItemsPerRow <= 0) {
            1
        } else rawMaxItemsPerRow

        // For example, count 3 gives three columns, and a count of 0 or null gives one.
        gridLayoutManager.spanCount = maxItemsPerRow

        // The old decorator is removed first; otherwise each bind of a recycled holder would add
        // another decoration on top of the last one.
        tileItemDecorator?.let { tileRecyclerView.removeItemDecoration(it) }
        tileItemDecorator = TileItemDecorator(maxItemsPerRow)
        tileRecyclerView.addItemDecoration(tileItemDecorator!!)

        // The tiles are passed to the adapter only after the span count and decoration are set.
        tileAdapter.setTiles(tiles)
    }

    fun getTilesBand(): BandTile {
        return tilesSection.tileBand
    }
}
