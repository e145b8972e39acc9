package com.drateza.coreui.screens.band

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts horizontalPadding between the items of a horizontal carousel and at both of its ends.
 */
class CarouselItemDecorator(private val horizontalPadding: Int?) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val padding = horizontalPadding ?: 0
        val position = parent.getChildAdapterPosition(view)
        outRect.left = if (position == 0) padding else padding / 2
        outRect.right = if (position == (parent.adapter?.itemCount ?: 0) - 1) padding else padding / 2
    }
}
