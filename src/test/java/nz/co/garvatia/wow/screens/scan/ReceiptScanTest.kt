/*
 * Checks the receipt path of the scan tab against the stub back end: typing a code into the
 * scanner's dialog, length validation, showing the receipt's lines, and saving. The first test
 * goes from the scanner's button through EnterReceiptCodeDialogFragment to ScanResultActivity as a
 * guest. It expects the save button to lead to ReceiptRelatedHintsActivity with the sign-in
 * message. The second test signs a member in through UserRepository first and opens
 * ScanResultActivity directly with the extras the scanner would pass. In that test, saving
 * finishes the screen, and reopening the same receipt shows the already-saved hint.
 */
package nz.co.garvatia.wow.screens.scan

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.textfield.TextInputLayout
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.WarehouseApp
import nz.co.garvatia.wow.repository.UserRepository
import nz.co.garvatia.wow.screens.StubBackendTest
import nz.co.garvatia.wow.screens.scan.fragments.EnterReceiptCodeDialogFragment
import nz.co.garvatia.wow.screens.texts
import nz.co.garvatia.wow.screens.waitUntil
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The receipt scanner: a receipt code typed in shows that receipt's lines from the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class ReceiptScanTest : StubBackendTest() {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun aTypedReceiptCodeShowsTheReceipt() {
        // The scan tab's receipt scanner; the code is typed instead of shown to the camera.
        val intent = Intent(app, BarcodeScannerActivity::class.java).putExtra("TYPE", "receipt")
        val scanner = Robolectric.buildActivity(BarcodeScannerActivity::class.java, intent).setup().get()
        scanner.findViewById<View>(R.id.button_input_receipt_number).performClick()
        // Idling the main looper runs the pending fragment transaction that shows the dialog, so
        // single() then finds exactly one dialog fragment.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = scanner.supportFragmentManager.fragments.filterIsInstance<EnterReceiptCodeDialogFragment>().single()
        val code = dialog.requireView().findViewById<TextInputLayout>(R.id.et_receipt_code)

        // A code of the wrong length is refused and the dialog stays.
        code.editText!!.setText("2002")
        // With four digits the dialog sets the length error on the TextInputLayout and starts no
        // activity, as the two asserts check.
        dialog.requireView().findViewById<View>(R.id.btn_ok).performClick()
        assertEquals(app.getString(R.string.receipt_enter_validation_length), code.error)
        assertEquals(null, shadowOf(scanner).peekNextStartedActivity())

        // A twenty-digit code passes the dialog's check, and the result screen is started during
        // the click, so no wait is needed before reading it.
        code.editText!!.setText("20020107000000000002")
        dialog.requireView().findViewById<View>(R.id.btn_ok).performClick()
        val result = shadowOf(scanner).nextStartedActivity
        assertEquals("receipt", result.getStringExtra("TYPE"))

        val receipt = Robolectric.buildActivity(ScanResultActivity::class.java, result).setup().get()
        waitUntil { "2 x Camp Chair" in receipt.findViewById<View>(R.id.content_frame).texts() }
        assertTrue("1 x BBQ Tool Set 5pc" in receipt.findViewById<View>(R.id.content_frame).texts())
        // Not saved to anyone yet: the screen offers to save it, and a guest is asked to sign in first.
        receipt.findViewById<View>(R.id.btn_save_receipt_top).performClick()
        // The hint screen is started for a result, so it is read from nextStartedActivityForResult
        // rather than nextStartedActivity.
        val hint = shadowOf(receipt).nextStartedActivityForResult.intent
        assertEquals(ReceiptRelatedHintsActivity::class.java.name, hint.component?.className)
        val signIn = Robolectric.buildActivity(ReceiptRelatedHintsActivity::class.java, hint).setup().get()
        assertEquals(app.getString(R.string.receipt_sign_in_message), signIn.findViewById<TextView>(R.id.tv_hint_message).text.toString())
    }

    @Test
    fun aSignedInMemberSavesTheReceiptToTheirAccount() {
        // Uses the running app's own services, session and login manager rather than new ones.
        val app = WarehouseApp.instance!!
        val users = UserRepository(app.warehouseService, app.warehouseTokenizeService, OkHttpClient(), app.appSession, app.loginManager)
        // The plain password is first turned into the form login takes; both RxJava calls are
        // blocked on, so the login has finished before any screen is built.
        users.login("alex@example.com", users.fetchEncryptedBase64PasswordFrom("Password1").blockingGet()!!).blockingGet()
        val intent = Intent(app, ScanResultActivity::class.java)
            .putExtra("BARCODE", "20020107000000000002").putExtra("TYPE", "receipt").putExtra("source", "receiptScan")

        // Built straight from the intent, skipping the scanner and its dialog.
        val receipt = Robolectric.buildActivity(ScanResultActivity::class.java, intent).setup().get()
        val save = receipt.findViewById<View>(R.id.btn_save_receipt_top)
        // The receipt is fetched after setup, so the click waits until the save button has become
        // visible.
        waitUntil { save.visibility == View.VISIBLE }
        save.performClick()
        // Saving finishes the result screen and starts the hint screen for a result, which the
        // next line checks.
        waitUntil { receipt.isFinishing }
        assertEquals(ReceiptRelatedHintsActivity::class.java.name, shadowOf(receipt).nextStartedActivityForResult.intent.component?.className)

        // Opened again, the receipt is the member's.
        val again = Robolectric.buildActivity(ScanResultActivity::class.java, intent).setup().get()
        // The lookup is nullable and polled, since the hint view may not be there until the
        // reopened receipt has loaded.
        waitUntil { again.findViewById<View?>(R.id.tv_receipt_already_saved_hint)?.visibility == View.VISIBLE }
    }
}
