/*
 * Opens ScanResultActivity directly with the BARCODE and TYPE extras the scanner would send, using
 * codes the stub back end has no record of. Each test checks the screen's not-found state. A price
 * code shows the empty container with the scanned barcode echoed back. A receipt code swaps in
 * ReceiptNotFoundFragment.
 */
package nz.co.garvatia.wow.screens.scan

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.StubBackendTest
import nz.co.garvatia.wow.screens.scan.fragments.ReceiptNotFoundFragment
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Codes the back-end stand-in doesn't know: the scan result says so instead of showing an error. */
@RunWith(RobolectricTestRunner::class)
class ScanNotFoundTest : StubBackendTest() {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Builds and sets up a result screen for a single code; no scanner or camera is involved.
     */
    private fun result(type: String, barcode: String) = Robolectric.buildActivity(
        ScanResultActivity::class.java,
        Intent(app, ScanResultActivity::class.java).putExtra("BARCODE", barcode).putExtra("TYPE", type),
    ).setup().get()

    @Test
    fun anUnknownBarcodeShowsNotFoundWithTheBarcode() {
        val result = result("price", "9400000009999")
        // The lookup happens after setup, so the test polls until the empty container is shown.
        waitUntil { result.findViewById<View>(R.id.empty_container).visibility == View.VISIBLE }
        assertEquals("9400000009999", result.findViewById<TextView>(R.id.not_found_barcode).text.toString())
    }

    @Test
    fun anUnknownReceiptCodeShowsReceiptNotFound() {
        val result = result("receipt", "99990000000000000000")
        waitUntil { result.supportFragmentManager.findFragmentById(R.id.content_frame) is ReceiptNotFoundFragment }
    }
}
