/*
 * Converts its dp sizes to pixels once, when it is built, and gives every row the same offsets.
 */
package nz.co.garvatia.wow.screens.addresses

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the address rows: 16dp at the sides and 8dp between rows.
 */
class AddressListItemDecorator(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * applyDimension scales by screen density. For example, 16dp at density 2.0 gives 32px, and
     * toInt drops any fraction.
     */
    private val side = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics).toInt()
    private val between = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics).toInt()

    /**
     * The offsets do not depend on the row's position, so the first and last rows are treated like
     * any other.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = side
        outRect.right = side
        // The gap is above every row, including the first, and no bottom offset is set, so the
        // list ends flush with the last row.
        outRect.top = between
    }
}
