/*
 * Draws a horizontal range picker: a grey track, a red span between the two selected values, and a
 * thumb at each end. Values map linearly to x positions across the padded width, inset by one
 * thumb radius on each side. A touch snaps to the nearest of steps equal divisions. A touch-down
 * picks the nearer thumb, moves keep it from passing the other thumb, and lifting the finger
 * reports the selection to the listener. setValue and setRange change the selection without
 * reporting it.
 */
package com.drateza.coreui.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.drateza.coreui.R
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * A track with two thumbs that choose a range between min and max, in whole steps. The listener is
 * told the chosen range when the user lets go of a thumb.
 */
class RangeSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    fun interface OnRangeChangedListener {
        fun onRangeChanged(view: RangeSeekBar, min: Float, max: Float)
    }

    private val density = resources.displayMetrics.density
    private val thumbRadius = 10 * density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.grey_300)
        strokeWidth = 4 * density
        strokeCap = Paint.Cap.ROUND
    }
    private val rangePaint = Paint(trackPaint).apply { color = ContextCompat.getColor(context, R.color.lick_red) }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = rangePaint.color }

    /**
     * With these defaults the range is 0 to 100 in 100 steps, so each step is 1.
     */
    private var rangeMin = 0f
    private var rangeMax = 100f
    private var steps = 100
    private var selMin = rangeMin
    private var selMax = rangeMax
    /**
     * Names the thumb the current gesture moves. It is NONE between gestures, and moveThumb then
     * only redraws.
     */
    private var draggedThumb = NONE
    private var listener: OnRangeChangedListener? = null

    fun setOnRangeChangedListener(listener: OnRangeChangedListener) {
        this.listener = listener
    }

    /**
     * The values run from min to max in the given number of equal steps.
     */
    fun setRange(min: Int, max: Int, steps: Int) {
        rangeMin = min.toFloat()
        // A max below min is raised to min. A steps value below 1 becomes 1, so valueAt never
        // divides by zero. The current selection is then rounded to whole numbers and clamped into
        // the new range.
        rangeMax = maxOf(max, min).toFloat()
        this.steps = maxOf(steps, 1)
        setValue(selMin.roundToInt(), selMax.roundToInt())
    }

    fun setValue(min: Int, max: Int) {
        selMin = min.toFloat().coerceIn(rangeMin, rangeMax)
        // selMax is clamped against the already-clamped selMin, so min never exceeds max; for
        // example, setValue(80, 20) on 0..100 gives 80..80.
        selMax = max.toFloat().coerceIn(selMin, rangeMax)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (2 * thumbRadius).roundToInt() + paddingTop + paddingBottom
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(height, heightMeasureSpec)
        )
    }

    private val trackStart get() = paddingLeft + thumbRadius
    private val trackWidth get() = width - paddingLeft - paddingRight - 2 * thumbRadius

    private fun xOf(value: Float): Float =
        trackStart + if (rangeMax > rangeMin) (value - rangeMin) / (rangeMax - rangeMin) * trackWidth else 0f

    private fun valueAt(x: Float): Float {
        // Example: with range 0..100, steps 4 and an x 60% along the track, fraction 0.6 gives
        // step round(2.4) = 2, so the value is 0 + 2 * 100 / 4 = 50.
        val fraction = ((x - trackStart) / trackWidth).coerceIn(0f, 1f)
        val step = (fraction * steps).roundToInt()
        return rangeMin + step * (rangeMax - rangeMin) / steps
    }

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        canvas.drawLine(xOf(rangeMin), y, xOf(rangeMax), y, trackPaint)
        canvas.drawLine(xOf(selMin), y, xOf(selMax), y, rangePaint)
        canvas.drawCircle(xOf(selMin), y, thumbRadius, thumbPaint)
        canvas.drawCircle(xOf(selMax), y, thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // the nearer thumb follows the finger; the upper one when both are as near
                draggedThumb = if (abs(event.x - xOf(selMin)) < abs(event.x - xOf(selMax))) MIN else MAX
                // Keeps a scrolling parent from taking the drag away mid-gesture.
                parent?.requestDisallowInterceptTouchEvent(true)
                moveThumb(event.x)
            }
            MotionEvent.ACTION_MOVE -> moveThumb(event.x)
            MotionEvent.ACTION_UP -> {
                moveThumb(event.x)
                draggedThumb = NONE
                // The listener hears only on lift, never during moves or on cancel; a cancel
                // leaves the thumb where the last move put it.
                listener?.onRangeChanged(this, selMin, selMax)
            }
            MotionEvent.ACTION_CANCEL -> draggedThumb = NONE
        }
        return true
    }

    private fun moveThumb(x: Float) {
        val value = valueAt(x)
        when (draggedThumb) {
            // Each thumb stops at the other, so the thumbs can meet but not cross.
            MIN -> selMin = value.coerceAtMost(selMax)
            MAX -> selMax = value.coerceAtLeast(selMin)
        }
        invalidate()
    }

    private companion object {
        const val NONE = 0
        const val MIN = 1
        const val MAX = 2
    }
}
