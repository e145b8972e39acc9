/*
 * Decides each row's offsets as the list lays it out. Every row except the last gets an 8dp gap
 * under it, and no other side gets any space.
 */
package nz.co.garvatia.wow.loyalty.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synovo.common.utils.DeviceUtil

/**
 * Puts a fixed gap below every item but the last.
 */
class VerticalSpacingDecorator : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With no adapter the count is 0, so no row gets a gap.
        val count = parent.adapter?.itemCount ?: 0
        // NO_POSITION covers a view that is not bound to an adapter position, such as one being
        // removed. For example, with 3 items, positions 0 and 1 get the gap and position 2 does
        // not.
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            // Converted from dp to pixels on every call, with the fraction dropped by toInt.
            outRect.bottom = DeviceUtil.dpToPx(SPACING_DP).toInt()
        }
    }

    private companion object {
        const val SPACING_DP = 8.0f
    }
}
