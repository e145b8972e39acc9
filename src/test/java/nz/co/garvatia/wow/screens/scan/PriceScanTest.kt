package nz.co.garvatia.wow.screens.scan

import android.app.Application
import android.content.Intent
import android.hardware.Camera
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.test.core.app.ApplicationProvider
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.StubBackendTest
import nz.co.garvatia.wow.screens.texts
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera

/** The price scanner: a product's barcode in front of the camera opens the product with its in-store price. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CameraSeeingBarcode::class])
class PriceScanTest : StubBackendTest() {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun aScannedBarcodeOpensTheProductWithItsInStorePrice() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        CameraSeeingBarcode.barcode = "9400000001006"

        // The scan tab's price scanner, as it opens the scanner; the preview surface appears.
        val intent = Intent(app, BarcodeScannerActivity::class.java).putExtra("TYPE", "price")
        val scanner = Robolectric.buildActivity(BarcodeScannerActivity::class.java, intent).setup().get()
        val holder = shadowOf(scanner.findViewById<SurfaceView>(R.id.preview_view)).fakeSurfaceHolder
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }

        waitUntil { shadowOf(scanner).peekNextStartedActivity() != null }
        val result = shadowOf(scanner).nextStartedActivity
        assertEquals("9400000001006", result.getStringExtra("BARCODE"))

        val product = Robolectric.buildActivity(ScanResultActivity::class.java, result).setup().get()
        waitUntil { "Cast Iron Frypan 28cm" in product.findViewById<View>(R.id.content_frame).texts() }
        waitUntil { product.findViewById<ViewGroup?>(R.id.price)?.composedTexts()?.contains("47.99") == true }
    }

    /**
     * The texts a composed view shows, read from its semantics (no compose test rule: its wait for the
     * whole process's compositions to settle would also wait on screens other test classes left open).
     */
    private fun ViewGroup.composedTexts(): List<String> {
        fun SemanticsNode.texts(): List<String> =
            config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } + children.flatMap { it.texts() }
        return (getChildAt(0) as? RootForTest)?.semanticsOwner?.unmergedRootSemanticsNode?.texts().orEmpty()
    }
}
