/*
 * Passes camera preview frames between the main thread and its own decode thread. Construction
 * starts the preview and requests the first frame, addressed to the decode handler. That handler
 * runs ZXing on the frame's luminance and then posts one of two messages. DECODE_SUCCEEDED is
 * forwarded to the host with a thumbnail. DECODE_FAILED asks for another frame. After a success
 * this class requests no further frames, and quitSynchronously is what ends the thread.
 */
package nz.co.garvatia.wow.screens.scan.client

import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.mlkit.vision.barcode.Barcode
import nz.co.garvatia.wow.screens.scan.client.camera.CameraManager

/**
 * Runs the scan loop on the main thread: starts the preview, sends each requested preview frame to
 * a decode thread and hands a decoded barcode, with a thumbnail of the frame, to the host.
 * A frame without a barcode asks the camera for the next one.
 */
class CaptureActivityHandler(
    private val zxing: IZXing,
    private val cameraManager: CameraManager?,
) : Handler(Looper.getMainLooper()) {

    /**
     * Started on construction and stopped only by quitSynchronously.
     */
    private val decodeThread = HandlerThread("decode").apply { start() }
    private val decodeHandler = DecodeHandler(decodeThread.looper)
    private var running = true

    init {
        cameraManager?.startPreview()
        restartPreviewAndDecode()
    }

    override fun handleMessage(message: Message) {
        when (message.what) {
            DECODE_SUCCEEDED -> {
                val decoded = message.obj as Decoded
                zxing.handleDecode(decoded.barcode, decoded.thumbnail, decoded.scaleFactor)
            }
            // Only a failed frame asks for the next one, so at most one frame is waiting to be
            // decoded at a time.
            DECODE_FAILED -> if (running) cameraManager?.requestPreviewFrame(decodeHandler, DECODE)
        }
    }

    private fun restartPreviewAndDecode() {
        cameraManager?.requestPreviewFrame(decodeHandler, DECODE)
        zxing.drawViewfinder()
    }

    fun quitSynchronously() {
        // Cleared first, so the decode handler drops any frame it picks up from now on and
        // failures stop asking for new frames.
        running = false
        cameraManager?.stopPreview()
        decodeThread.quit()
        try {
            // Waits at most 500 ms for a frame already being decoded; an interrupt just ends the
            // wait.
            decodeThread.join(500L)
        } catch (e: InterruptedException) {
            // continue
        }
        // Throws away results posted by that last decode, so the host gets no callback after
        // shutdown.
        removeMessages(DECODE_SUCCEEDED)
        removeMessages(DECODE_FAILED)
    }

    private class Decoded(val barcode: Barcode, val thumbnail: Bitmap, val scaleFactor: Float)

    private inner class DecodeHandler(looper: Looper) : Handler(looper) {

        private val reader = MultiFormatReader()

        override fun handleMessage(message: Message) {
            if (message.what != DECODE || !running) return
            val data = message.obj as ByteArray
            val width = message.arg1
            val height = message.arg2
            // Width and height arrive in arg1 and arg2; the crop covers the whole frame and the
            // image is not flipped.
            val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
            val result = try {
                // ReaderException covers frames with no readable code. Resetting in finally clears
                // the reader's state whether or not a code was found.
                reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
            } catch (e: ReaderException) {
                null
            } finally {
                reader.reset()
            }
            if (result == null) {
                this@CaptureActivityHandler.obtainMessage(DECODE_FAILED).sendToTarget()
                return
            }
            val pixels = source.renderThumbnail()
            val thumbnailWidth = source.thumbnailWidth
            val thumbnail = Bitmap.createBitmap(pixels, 0, thumbnailWidth, thumbnailWidth, source.thumbnailHeight, Bitmap.Config.ARGB_8888)
            // Maps thumbnail coordinates back to the frame. ZXing's thumbnail is half size, so a
            // 640-pixel-wide frame gives a 320-pixel thumbnail and a factor of 0.5.
            val scaleFactor = thumbnailWidth.toFloat() / source.width
            // Posted to the outer handler so that handleDecode runs on the main thread.
            this@CaptureActivityHandler.obtainMessage(
                DECODE_SUCCEEDED,
                Decoded(DecodedBarcode.from(result), thumbnail, scaleFactor),
            ).sendToTarget()
        }
    }

    private companion object {
        const val DECODE = 1
        const val DECODE_SUCCEEDED = 2
        const val DECODE_FAILED = 3
    }
}
