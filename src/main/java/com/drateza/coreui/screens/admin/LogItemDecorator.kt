package com.drateza.coreui.screens.admin

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps a little space above and below each log line.
 */
class LogItemDecorator : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = (view.resources.displayMetrics.density * 2).toInt()
        outRect.set(0, space, 0, space)
    }
}
