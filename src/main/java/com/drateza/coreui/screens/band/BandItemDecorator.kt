package com.drateza.coreui.screens.band

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.R

/**
 * Spaces the cells of a band screen by half the page margin on every side.
 */
class BandItemDecorator : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val halfMargin = view.resources.getDimensionPixelSize(R.dimen.band_page_margin) / 2
        outRect.set(halfMargin, halfMargin, halfMargin, halfMargin)
    }
}
