package nz.co.garvatia.wow.screens.scan.client.camera

import android.graphics.Rect
import android.hardware.Camera
import android.os.Handler
import android.view.SurfaceHolder
import java.io.IOException
import nz.co.garvatia.wow.screens.scan.client.IZXing
import nz.co.garvatia.wow.screens.scan.client.camera.open.CameraFacing
import nz.co.garvatia.wow.screens.scan.client.camera.open.OpenCamera

/**
 * Owns the camera for the scanner: opens the back camera onto the preview surface, starts and
 * stops the preview, hands single preview frames to a handler and switches the torch.
 */
@Suppress("DEPRECATION")
class CameraManager(private val zxing: IZXing) {

    private var openCamera: OpenCamera? = null
    private var previewing = false

    val isOpen: Boolean
        @Synchronized get() = openCamera != null

    /** The scan frame in screen coordinates, as the host draws it. */
    val framingRect: Rect?
        get() = zxing.framingRect

    @Synchronized
    @Throws(IOException::class)
    fun openDriver(holder: SurfaceHolder) {
        val theCamera = openCamera ?: open() ?: throw IOException("Camera could not be opened")
        openCamera = theCamera
        theCamera.camera.setDisplayOrientation(theCamera.orientation)
        theCamera.camera.setPreviewDisplay(holder)
    }

    private fun open(): OpenCamera? {
        val count = Camera.getNumberOfCameras()
        if (count == 0) return null
        val info = Camera.CameraInfo()
        // The first back-facing camera is used; without one, camera 0 is used.
        var index = 0
        for (i in 0 until count) {
            Camera.getCameraInfo(i, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                index = i
                break
            }
        }
        Camera.getCameraInfo(index, info)
        val facing = if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) CameraFacing.FRONT else CameraFacing.BACK
        return OpenCamera(index, Camera.open(index), facing, info.orientation)
    }

    @Synchronized
    fun closeDriver() {
        stopPreview()
        openCamera?.camera?.release()
        openCamera = null
    }

    @Synchronized
    fun startPreview() {
        val theCamera = openCamera ?: return
        if (!previewing) {
            theCamera.camera.startPreview()
            previewing = true
        }
    }

    @Synchronized
    fun stopPreview() {
        val theCamera = openCamera ?: return
        if (previewing) {
            theCamera.camera.setOneShotPreviewCallback(null)
            theCamera.camera.stopPreview()
            previewing = false
        }
    }

    /**
     * Sends the next preview frame to [handler] as message [message]: obj is the frame (NV21),
     * arg1 and arg2 its width and height.
     */
    @Synchronized
    fun requestPreviewFrame(handler: Handler, message: Int) {
        val theCamera = openCamera ?: return
        if (!previewing) return
        theCamera.camera.setOneShotPreviewCallback { data, camera ->
            val size = camera.parameters.previewSize
            handler.obtainMessage(message, size.width, size.height, data).sendToTarget()
        }
    }

    @Synchronized
    fun setTorch(newSetting: Boolean) {
        val theCamera = openCamera ?: return
        val parameters = theCamera.camera.parameters
        val supported = parameters.supportedFlashModes ?: return
        val mode = if (newSetting) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
        if (mode in supported) {
            parameters.flashMode = mode
            theCamera.camera.parameters = parameters
        }
    }
}
