/*
 * Hosts the capture fragment for the mode given in the TYPE extra and routes each code, whether
 * decoded by the camera or typed in by hand. In team card mode a decoded code goes back to the
 * caller under BARCODE and the scanner closes. Every other case opens ScanResultActivity with the
 * code, the mode, the last known branch if there is one, and a source tag for receipts. The
 * scanner stays open under that result screen, so returning from it comes back here.
 */
package nz.co.garvatia.wow.screens.scan

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.mlkit.vision.barcode.Barcode
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.scan.fragments.CaptureFragment
import nz.co.garvatia.wow.screens.scan.fragments.EnterReceiptCodeDialogFragment
import nz.co.garvatia.wow.shared.AbstractBaseActivity

/**
 * The camera scanner. The "TYPE" extra picks the mode: "price" (the default), "receipt", "gift",
 * "xmas" or "teamcard". A read or typed code opens its result; in team card mode it is returned to
 * the caller under "BARCODE".
 */
@AndroidEntryPoint(AbstractBaseActivity::class)
class BarcodeScannerActivity : Hilt_BarcodeScannerActivity(),
    CaptureFragment.OnFragmentInteractionListener,
    EnterReceiptCodeDialogFragment.OnReceiptCodeManualSubmitListener {

    /**
     * Set in onCreate before the fragment can report anything, and read by every later callback.
     */
    private lateinit var type: String

    override val analyticsName: String = "Scanner"

    override val autoLogScreenViewAnalytics: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode_scanner)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing extra falls back to price mode.
        type = intent.getStringExtra(EXTRA_TYPE) ?: "price"
        // After recreation the fragment manager restores the tagged CaptureFragment itself, so the
        // fragment is only added on first creation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame, CaptureFragment.newInstance(type), CaptureFragment::class.java.simpleName)
                .commit()
        }
    }

    override fun handleDecode(rawResult: Barcode?, barcode: Bitmap?, scaleFactor: Float) {
        // A null result, or a barcode with no raw value, is ignored and the scanner keeps running.
        val code = rawResult?.rawValue ?: return
        // Only camera reads are sent back to the caller; a typed code always goes to the result
        // screen, even in team card mode.
        if (type == "teamcard") {
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_BARCODE, code))
            finish()
            return
        }
        showScanResult(code)
    }

    override fun onReceiptCodeManuallyEntered(receiptCode: String) {
        showScanResult(receiptCode)
    }

    private fun showScanResult(code: String) {
        val scanType = type
        val intent = Intent(this, ScanResultActivity::class.java).apply {
            putExtra(EXTRA_BARCODE, code)
            putExtra(EXTRA_TYPE, scanType)
            // The BranchId extra is left out when no branch is known.
            userManager.lastKnownBranchId?.let { putExtra("BranchId", it) }
            if (scanType == "receipt") putExtra("source", "receiptScan")
        }
        startActivity(intent)
    }

    companion object {
        private const val EXTRA_TYPE = "TYPE"
        private const val EXTRA_BARCODE = "BARCODE"

        fun startBarcodeScannerActivity(activity: AppCompatActivity, type: String) {
            activity.startActivity(Intent(activity, BarcodeScannerActivity::class.java).putExtra(EXTRA_TYPE, type))
        }
    }
}
