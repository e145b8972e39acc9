package com.drateza.coreui.screens.band

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.R

/**
 * Insets the rows of the now-for-less list by the page margin and spaces them by half of it.
 */
class NowForLessItemDecorator(context: Context) : RecyclerView.ItemDecoration() {
    private val margin = context.resources.getDimensionPixelSize(R.dimen.band_page_margin)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(margin, margin / 2, margin, margin / 2)
    }
}
