/*
 * Gives every product grid cell the same padding on all four sides, read from a dimension resource
 * each time offsets are asked for.
 */
package nz.co.garvatia.wow.screens.products

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nz.co.garvatia.wow.R

/**
 * Even spacing around every cell of a product grid.
 */
class ProductGridItemDecorator : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spacing = view.resources.getDimensionPixelSize(R.dimen.product_grid_item_spacing)
        // Neighbouring cells each add their own spacing, so two cells end up two spacings apart
        // while the grid's outer edges get one.
        outRect.set(spacing, spacing, spacing, spacing)
    }
}
