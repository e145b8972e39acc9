/*
 * Sets an 8dp top offset on every receipt row and the same bottom offset on the final row,
 * converting dp to pixels with the screen density.
 */
package nz.co.garvatia.wow.screens.receipts

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves an 8dp gap above every receipt, and below the last one.
 */
class ReceiptListItemDecorator : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, parent.resources.displayMetrics).toInt()
        outRect.top = gap
        val position = parent.getChildAdapterPosition(view)
        // NO_POSITION (-1) is ruled out first; with 5 items only position 4 gets the bottom gap,
        // and with no adapter the target is 0 - 1 = -1, which matches no real row.
        if (position != RecyclerView.NO_POSITION && position == (parent.adapter?.itemCount ?: 0) - 1) {
            outRect.bottom = gap
        }
    }
}
