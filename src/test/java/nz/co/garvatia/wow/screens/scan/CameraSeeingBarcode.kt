/*
 * A Robolectric shadow for the legacy Camera, used to feed the scanner a fake picture. The barcode
 * to show is set in the shared companion field. Each one-shot preview request is answered at once
 * with an NV21 frame of the camera's preview size, with the EAN-13 bars drawn in the middle.
 */
package nz.co.garvatia.wow.screens.scan

import android.hardware.Camera
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.EAN13Writer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCamera

/**
 * The device camera pointed at an EAN-13 barcode: every preview frame the app asks for is a
 * picture of [barcode] (NV21, the camera's preview size).
 */
@Implements(Camera::class)
class CameraSeeingBarcode : ShadowCamera() {

    @RealObject
    private lateinit var realCamera: Camera

    @Implementation
    override fun setOneShotPreviewCallback(callback: Camera.PreviewCallback?) {
        // The callback runs synchronously, inside the app's own request, with a frame sized from
        // the real camera's preview parameters.
        callback?.onPreviewFrame(picture(realCamera.parameters.previewSize), realCamera)
    }

    private fun picture(size: Camera.Size): ByteArray {
        // NV21 needs width*height luminance bytes plus half as many again for colour, e.g. 640x480
        // gives 460800 bytes; 0xFF fills the picture with white.
        val frame = ByteArray(size.width * size.height * 3 / 2) { 0xFF.toByte() }
        // The bars take three quarters of the width and a third of the height, e.g. 480x160 on a
        // 640x480 preview.
        val bars = EAN13Writer().encode(barcode, BarcodeFormat.EAN_13, size.width * 3 / 4, size.height / 3)
        val left = (size.width - bars.width) / 2
        val top = (size.height - bars.height) / 2
        for (y in 0 until bars.height) {
            for (x in 0 until bars.width) {
                // Only luminance bytes are set, to 0 for black, and the centring keeps every index
                // below width*height.
                if (bars[x, y]) frame[(top + y) * size.width + left + x] = 0
            }
        }
        return frame
    }

    companion object {
        /**
         * Held in the companion, so it stays set from one test to the next until it is changed.
         */
        var barcode = ""
    }
}
