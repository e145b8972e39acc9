package nz.co.garvatia.wow.infrastructure.views

import android.content.Context
import android.graphics.Rect
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A LinearLayoutManager whose list grows with its rows up to half the screen height and scrolls
 * beyond that, so a list inside a dialog leaves room for the dialog's other views.
 */
class MaxHeightLinearLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    private val maxHeight = context.resources.displayMetrics.heightPixels / 2

    override fun setMeasuredDimension(childrenBounds: Rect, wSpec: Int, hSpec: Int) {
        super.setMeasuredDimension(childrenBounds, wSpec, hSpec)
        if (height > maxHeight) {
            setMeasuredDimension(width, maxHeight)
        }
    }
}
