/*
 * Drives the barcode scanner in its card modes through Robolectric and checks the result screen
 * that each scan opens, against the stub back end. Each test calls scan. It registers a back
 * camera, sets the barcode that the CameraSeeingBarcode shadow reports, builds the scanner with
 * the mode in its TYPE extra and fires the preview surface's creation. The intent the scanner then
 * starts is handed to a newly built ScanResultActivity. The test waits for that screen's content
 * frame to show the expected balance text or fragment.
 */
package nz.co.garvatia.wow.screens.scan

import android.app.Application
import android.content.Intent
import android.hardware.Camera
import android.view.SurfaceView
import android.view.View
import androidx.test.core.app.ApplicationProvider
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.StubBackendTest
import nz.co.garvatia.wow.screens.scan.fragments.CardNotActivatedFragment
import nz.co.garvatia.wow.screens.scan.fragments.XmasBalanceFragment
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

/** The balance checkers of the scan tab: a card in front of the camera shows its balance from the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CameraSeeingBarcode::class])
class CardBalanceTest : StubBackendTest() {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** Scans [barcode] with the scanner in [type] mode and opens the result it starts. */
    private fun scan(type: String, barcode: String): ScanResultActivity {
        // Registered before the scanner is built, so camera 0 is back-facing by the time the
        // scanner opens a camera.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        // A static on the shadow, so it is set before the preview starts and overwrites whatever
        // an earlier scan left there.
        CameraSeeingBarcode.barcode = barcode
        val intent = Intent(app, BarcodeScannerActivity::class.java).putExtra("TYPE", type)
        val scanner = Robolectric.buildActivity(BarcodeScannerActivity::class.java, intent).setup().get()
        val holder = shadowOf(scanner.findViewById<SurfaceView>(R.id.preview_view)).fakeSurfaceHolder
        // Copied with toList before the loop, so a callback that adds or removes callbacks inside
        // surfaceCreated can't disturb the iteration.
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        // The result screen is started some time after surfaceCreated returns, so the test polls
        // until the scanner has started an activity.
        waitUntil { shadowOf(scanner).peekNextStartedActivity() != null }
        // nextStartedActivity also takes the intent off the shadow's queue, so it is read only
        // once here.
        return Robolectric.buildActivity(ScanResultActivity::class.java, shadowOf(scanner).nextStartedActivity).setup().get()
    }

    @Test
    fun aGiftCardShowsItsBalance() {
        val result = scan("gift", "6000000001001")
        waitUntil { "$42.50" in result.findViewById<View>(R.id.content_frame).texts() }
        assertEquals("6000000001001", result.findViewById<android.widget.TextView>(R.id.card_number).text.toString())
    }

    @Test
    fun aChristmasClubCardOpensItsBalancePage() {
        val result = scan("xmas", "7000000001000")
        waitUntil { result.supportFragmentManager.findFragmentById(R.id.content_frame) is XmasBalanceFragment }
        assertEquals("Christmas Club Balance", result.title)
    }

    @Test
    fun aCardNotYetActivatedSaysSo() {
        val result = scan("gift", "6000000002008")
        waitUntil { result.supportFragmentManager.findFragmentById(R.id.content_frame) is CardNotActivatedFragment }
    }
}
