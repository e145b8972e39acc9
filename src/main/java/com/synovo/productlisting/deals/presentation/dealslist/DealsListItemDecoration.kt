/*
 * Gives deals-list rows fixed spacing and keeps the theme's list divider drawable, which can be
 * tinted after construction. The divider is read once from the theme when the decoration is built.
 */
package com.synovo.productlisting.deals.presentation.dealslist

import android.content.Context
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.RecyclerView

internal class DealsListItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    companion object {
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
    }

    private var mDivider: Drawable? = null

    fun setDividerColor(color: Int) {
        // Expects the theme to supply a divider; if it does not, mDivider is null and this call
        // throws.
        mDivider!!.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    init {
        // Reads android:listDivider from the context's theme, and the array is recycled once the
        // drawable is taken.
        val typedArray: TypedArray = context.obtainStyledAttributes(ATTRS)
        mDivider = typedArray.getDrawable(0)
        if (mDivider == null) {
            Log.w(
                "Item Decorator",
                "@android:attr/listDivider was not set in the theme used for this " +
                        "DividerItemDecoration. Please set that attribute all call setDrawable()"
            )
        }
        typedArray.recycle()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The offsets are raw pixels: 30 on the left, right and bottom, and none on top, for every
        // row.
        outRect.set(30, 0, 30, 30)
    }
}
