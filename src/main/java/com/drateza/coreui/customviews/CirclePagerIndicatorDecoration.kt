package com.drateza.coreui.customviews

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CirclePagerIndicatorDecoration(private val colorActive: Int, private val colorInactive: Int) :
    RecyclerView.ItemDecoration() {

    companion object {
        /**
         * Read once from system resources, so every instance uses the device density and ignores
         * any per-context override.
         */
        private val DP: Float = Resources.getSystem().displayMetrics.density
    }

    private val mIndicatorHeight = (DP * 16).toInt()
    private val mIndicatorStrokeWidth: Float = DP * 4
    private val mIndicatorItemLength = DP * 3
    private val mIndicatorItemPadding = DP * 10
    private val mInterpolator: AccelerateDecelerateInterpolator = AccelerateDecelerateInterpolator()
    private val mPaint: Paint = Paint().apply {
        strokeWidth = mIndicatorStrokeWidth
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val itemCount = parent.adapter?.itemCount ?: 0

        // center horizontally, calculate width and subtract half from center
        val totalLength = mIndicatorItemLength * itemCount
        // Clamped so an empty adapter gives zero padding instead of negative. With 3 items the
        // width is 3*3dp + 2*10dp = 29dp.
        val paddingBetweenItems = 0.coerceAtLeast(itemCount - 1) * mIndicatorItemPadding
        val indicatorTotalWidth = totalLength + paddingBetweenItems
        val indicatorStartX = (parent.width - indicatorTotalWidth) / 2f

        // center vertically in the allotted space
        val indicatorPosY: Float = parent.height - mIndicatorHeight / 2f

        // Inactive dots are drawn before the early returns, so they still show when no active item
        // can be found. The highlight is then painted over them.
        drawInactiveIndicators(c, indicatorStartX, indicatorPosY, itemCount)

        // find active page (which should be highlighted)
        val layoutManager = parent.layoutManager as LinearLayoutManager?
            ?: return
        val activePosition = layoutManager.findFirstVisibleItemPosition()
        if (activePosition == RecyclerView.NO_POSITION) {
            return
        }

        // find offset of active page (if the user is scrolling)
        val activeChild = layoutManager.findViewByPosition(activePosition) ?: return
        val left = activeChild.left
        val width = activeChild.width

        // on swipe the active item will be positioned from each adapter item position up to -100%
        // get the current positioned item of all adapter items
        val progress = mInterpolator.getInterpolation(left * -1 / width.toFloat())
        drawHighlights(c, indicatorStartX, indicatorPosY, activePosition, progress)
    }

    private fun drawInactiveIndicators(
        c: Canvas,
        indicatorStartX: Float,
        indicatorPosY: Float,
        itemCount: Int
    ) {
        // width of item indicator including padding
        val itemWidth = mIndicatorItemLength + mIndicatorItemPadding

        // The Paint is shared with drawHighlights, so the colour must be reset before each pass.
        mPaint.color = colorInactive

        var start = indicatorStartX
        for (i in 0 until itemCount) {
            // draw a circle for every item
            c.drawCircle(start, indicatorPosY, mIndicatorItemLength/2, mPaint)
            start += itemWidth
        }
    }

    private fun drawHighlights(
        c: Canvas,
        indicatorStartX: Float,
        indicatorPosY: Float,
        highlightPosition: Int,
        progress: Float
    ) {
        mPaint.color = colorActive

        // width of item indicator including padding
        val itemWidth = mIndicatorItemLength + mIndicatorItemPadding

        val highlightStart = indicatorStartX + itemWidth * highlightPosition

        if (progress == 0f) {
            // not scrolling, draw the highlight at the active item
            c.drawCircle(highlightStart, indicatorPosY, mIndicatorItemLength/2, mPaint)
        } else {
            // This equals highlightStart + itemWidth * progress: the highlight slides toward the
            // next dot as the swipe advances.
            val highlightEnd = mIndicatorItemLength * progress + mIndicatorItemPadding * progress + highlightStart
            c.drawCircle(highlightEnd, indicatorPosY, mIndicatorItemLength/2, mPaint)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Reserves 1.5x the indicator height under every item. At 16dp that is 24dp, and the dots
        // are centred 8dp above the bottom.
        outRect.bottom = mIndicatorHeight + mIndicatorHeight / 2
    }
}
