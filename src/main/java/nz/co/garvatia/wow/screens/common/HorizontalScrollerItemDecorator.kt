/*
 * Spaces the items of a horizontal RecyclerView: full padding before the first item and after the
 * last, and half padding before every other item.
 */
package nz.co.garvatia.wow.screens.common

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nz.co.garvatia.wow.R

class HorizontalScrollerItemDecorator(context: Context?) : RecyclerView.ItemDecoration() {

    /**
     * A null context leaves both paddings at zero.
     */
    private val horizontalPadding = context?.resources?.getDimensionPixelSize(R.dimen.horizontal_padding) ?: 0
    private val halfHorizontalPadding = context?.resources?.getDimensionPixelSize(R.dimen.half_horizontal_padding) ?: 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val adapter = parent.adapter
        val position = parent.getChildAdapterPosition(view)

        if (position == 0) {
            outRect.left = horizontalPadding
        } else {
            outRect.left = halfHorizontalPadding
        }

        // A one-item list gets full padding on both sides, because position 0 is also the last
        // position.
        if (adapter != null && position == adapter.itemCount - 1) {
            outRect.right = horizontalPadding
        }
    }

}
