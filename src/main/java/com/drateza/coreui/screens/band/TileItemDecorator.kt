package com.drateza.coreui.screens.band

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.R

/**
 * Spaces a grid of maxItemsPerRow tiles: a gap between the columns, none at the outer edges, and
 * the same gap below each row.
 */
class TileItemDecorator(private val maxItemsPerRow: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val gap = view.resources.getDimensionPixelSize(R.dimen.band_page_margin) / 2
        val column = parent.getChildAdapterPosition(view) % maxItemsPerRow
        outRect.left = column * gap / maxItemsPerRow
        outRect.right = gap - (column + 1) * gap / maxItemsPerRow
        outRect.bottom = gap
    }
}
