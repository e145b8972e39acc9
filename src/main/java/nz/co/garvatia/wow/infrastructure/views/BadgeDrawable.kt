/*
 * Draws a notification badge over an icon: a filled red circle holding the count in white text,
 * plus an optional indicator drawable in the upper-right part of the bounds. setCount and
 * setIndicatorDrawable store what to show, update the willDraw flag and call invalidateSelf. The
 * next draw then lays everything out from the current bounds. The paints are built once in init;
 * the grey paint is set up there, but draw only uses the red one.
 */
package nz.co.garvatia.wow.infrastructure.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.utils.DeviceUtils

class BadgeDrawable(private val context: Context) : Drawable() {
    private val mBadgePaint: Paint
    private val mGreyBadgePaint: Paint
    private val mTxtRect = Rect()
    private val mTextPaint: Paint
    private var count: String? = null
    /**
     * Gates all drawing, and whichever setter runs last decides it, so setCount("0") also hides an
     * indicator that was set earlier.
     */
    private var willDraw: Boolean = false
    private var indicatorDrawableResourceId: Int? = null

    init {
        val mTextSize = context.resources.getDimension(R.dimen.badge_text_size)
        // Initialize Badge Paint
        mBadgePaint = Paint()
        mBadgePaint.color = ContextCompat.getColor(context.applicationContext, R.color.lick_red)
        mBadgePaint.isAntiAlias = true
        mBadgePaint.style = Paint.Style.FILL

        mGreyBadgePaint = Paint()
        mGreyBadgePaint.color =
            ContextCompat.getColor(context.applicationContext, R.color.lick_grey_light)
        mGreyBadgePaint.isAntiAlias = true
        mGreyBadgePaint.style = Paint.Style.FILL

        // Initialize Text Paint
        mTextPaint = Paint()
        mTextPaint.color = Color.WHITE
        mTextPaint.typeface = Typeface.DEFAULT
        mTextPaint.textSize = mTextSize
        mTextPaint.isAntiAlias = true
        mTextPaint.textAlign = Paint.Align.CENTER

    }

    override fun draw(canvas: Canvas) {
        if (willDraw == false) {
            return
        }
        val bounds = bounds
        val width = (bounds.right - bounds.left).toFloat()
        val height = (bounds.bottom - bounds.top).toFloat()
        // Position the badge in the top-right quadrant of the icon.
        val radius = Math.max(width, height) / 2 / 2
        val centerX = width - radius - 1 + 5f
        val centerY = radius - 5

        count?.let { countStr ->
            val cx = centerX
            val cy = centerY

            // The circle grows with the character count so the text fits: 2 dp extra for one
            // character, 4 dp for two, and 6 dp for three or more.
            val radiusNew = if (countStr.length < 2) {
                radius + DeviceUtils.dpToPx(2f)
            } else if (countStr.length == 2) {
                radius + DeviceUtils.dpToPx(4f)
            } else {
                radius + DeviceUtils.dpToPx(6f)
            }

            canvas.drawCircle(cx, cy, radiusNew, mBadgePaint)
            // Draw badge count text inside the circle.
            mTextPaint.getTextBounds(countStr, 0, countStr.length, mTxtRect)
            // The text is centred vertically by pushing the baseline down by half its measured
            // height, measured on the real string even when 99+ is drawn instead.
            val textHeight = (mTxtRect.bottom - mTxtRect.top).toFloat()
            val textY = centerY + textHeight / 2f
            if (countStr.length > 2) {
                canvas.drawText("99+", centerX, textY, mTextPaint)
            } else {
                canvas.drawText(countStr, centerX, textY, mTextPaint)
            }
        }

        indicatorDrawableResourceId?.let { indicatorResourceId ->
            val drawable = ContextCompat.getDrawable(context, indicatorResourceId)
            // The indicator is fetched again on every draw. It spans from the horizontal middle to
            // 20 px past the right edge, and from 20 px above the top to the vertical middle.
            drawable?.setBounds(
                (width / 2).toInt(),
                -20,
                width.toInt() + 20,
                (height / 2).toInt()
            )
            drawable?.draw(canvas)
        }
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return 0
    }

    // Sets the count (i.e notifications) to display.
    fun setCount(count: String) {
        this.count = count
        // Only draw a badge if there are notifications.
        willDraw = !count.equals("0", true)
        invalidateSelf()
    }

    fun setIndicatorDrawable(drawableId: Int) {
        willDraw = true
        indicatorDrawableResourceId = drawableId
        invalidateSelf()
    }
}
