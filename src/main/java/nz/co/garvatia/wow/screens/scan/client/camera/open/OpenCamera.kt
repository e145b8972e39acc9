package nz.co.garvatia.wow.screens.scan.client.camera.open

import android.hardware.Camera

/**
 * Encapsulates a camera that is opened.
 */
data class OpenCamera(private val index: Int, val camera: Camera, val facing: CameraFacing, val orientation: Int)
