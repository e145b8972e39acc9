/*
 * Overlay drawn over the camera preview. The scan frame is read from the camera manager on every
 * draw, so nothing appears until setCameraManager supplies a manager whose frame is non-null.
 * drawResultBitmap and drawViewfinder switch between a frozen result frame and the live view. They
 * and setDrawCorners invalidate, so the next onDraw picks up the change, but setCameraManager does
 * not.
 */
package nz.co.garvatia.wow.screens.scan.client

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import nz.co.garvatia.wow.screens.scan.client.camera.CameraManager

/**
 * Drawn over the camera preview: dims everything outside the scan frame, optionally marks the
 * frame's corners, and shows the frame of the last barcode read.
 */
class ViewfinderView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * One Paint is reused for every shape, and each step sets its colour before drawing.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var cameraManager: CameraManager? = null
    /**
     * While non-null, this both darkens the mask and takes the place of the corner marks.
     */
    private var resultBitmap: Bitmap? = null
    private var drawCorners = false

    fun setCameraManager(cameraManager: CameraManager?) {
        this.cameraManager = cameraManager
    }

    fun setDrawCorners(drawCorners: Boolean) {
        this.drawCorners = drawCorners
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Without a manager or a frame there is nothing to mask, so the view stays blank.
        val frame = cameraManager?.framingRect ?: return
        val width = width
        val height = height

        paint.color = if (resultBitmap != null) RESULT_COLOR else MASK_COLOR
        paint.style = Paint.Style.FILL
        // The mask is four bands around the frame: above, left, right and below. The +1 leaves the
        // frame's right and bottom edge pixels clear. With frame (100, 200, 500, 600), the right
        // band starts at x 501 and the bottom band at y 601.
        canvas.drawRect(0f, 0f, width.toFloat(), frame.top.toFloat(), paint)
        canvas.drawRect(0f, frame.top.toFloat(), frame.left.toFloat(), (frame.bottom + 1).toFloat(), paint)
        canvas.drawRect((frame.right + 1).toFloat(), frame.top.toFloat(), width.toFloat(), (frame.bottom + 1).toFloat(), paint)
        canvas.drawRect(0f, (frame.bottom + 1).toFloat(), width.toFloat(), height.toFloat(), paint)

        val bitmap = resultBitmap
        if (bitmap != null) {
            // The next draw undoes this alpha, because setting a colour also sets its alpha.
            paint.alpha = RESULT_ALPHA
            // A null source rect scales the whole bitmap into the frame.
            canvas.drawBitmap(bitmap, null, frame, paint)
        } else if (drawCorners) {
            drawCorners(canvas, frame)
        }
    }

    private fun drawCorners(canvas: Canvas, frame: Rect) {
        paint.color = CORNER_COLOR
        // A 400 px wide frame at density 2.75 gives bars 50 px long and 11 px thick. Each corner
        // gets one horizontal and one vertical bar, both inside the frame.
        val length = frame.width() / 8f
        val thickness = resources.displayMetrics.density * 4f
        val left = frame.left.toFloat()
        val top = frame.top.toFloat()
        val right = frame.right.toFloat()
        val bottom = frame.bottom.toFloat()
        canvas.drawRect(left, top, left + length, top + thickness, paint)
        canvas.drawRect(left, top, left + thickness, top + length, paint)
        canvas.drawRect(right - length, top, right, top + thickness, paint)
        canvas.drawRect(right - thickness, top, right, top + length, paint)
        canvas.drawRect(left, bottom - thickness, left + length, bottom, paint)
        canvas.drawRect(left, bottom - length, left + thickness, bottom, paint)
        canvas.drawRect(right - length, bottom - thickness, right, bottom, paint)
        canvas.drawRect(right - thickness, bottom - length, right, bottom, paint)
    }

    /** Clears the last result, so the live preview shows through the frame again. */
    fun drawViewfinder() {
        resultBitmap = null
        invalidate()
    }

    /** Shows the frame in which a barcode was read in place of the live preview. */
    fun drawResultBitmap(barcode: Bitmap) {
        resultBitmap = barcode
        invalidate()
    }

    private companion object {
        val MASK_COLOR = Color.argb(0x60, 0, 0, 0)
        val RESULT_COLOR = Color.argb(0xB0, 0, 0, 0)
        const val CORNER_COLOR = Color.WHITE
        const val RESULT_ALPHA = 0xA0
    }
}
