package nz.co.garvatia.wow.screens.scan

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import com.google.mlkit.vision.barcode.Barcode
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.scan.fragments.CaptureFragment
import nz.co.garvatia.wow.shared.AbstractBaseActivity

/**
 * The camera scanner in one of its modes (the "TYPE" extra: price, receipt, gift card or Christmas
 * club); a decoded barcode opens its result.
 */
@AndroidEntryPoint(AbstractBaseActivity::class)
class BarcodeScannerActivity : Hilt_BarcodeScannerActivity(), CaptureFragment.OnFragmentInteractionListener {

    override val analyticsName: String = "Barcode Scanner"

    private val type: String
        get() = intent.getStringExtra(EXTRA_TYPE) ?: DEFAULT_TYPE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_host)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame, CaptureFragment.newInstance(type))
                .commit()
        }
    }

    override fun handleDecode(rawResult: Barcode?, barcode: Bitmap?, scaleFactor: Float) {
        val code = rawResult?.rawValue ?: return
        startActivity(
            Intent(this, ScanResultActivity::class.java)
                .putExtra("BARCODE", code)
                .putExtra(EXTRA_TYPE, type)
        )
        finish()
    }

    companion object {
        private const val EXTRA_TYPE = "TYPE"
        private const val DEFAULT_TYPE = "price"

        fun startBarcodeScannerActivity(activity: Activity, type: String) {
            activity.startActivity(Intent(activity, BarcodeScannerActivity::class.java).putExtra(EXTRA_TYPE, type))
        }
    }
}
