/*
 * Presents four scan options (price, receipt, christmas card and gift card), each of which opens
 * the barcode scanner with its own type string. Every option funnels through openScanner, which
 * asks the host activity for camera permission and only starts the scanner once the permission
 * callback fires. The views are bound in onViewCreated, so the click listeners exist only after
 * the layout is inflated. Each resume reports the same screen name to three analytics trackers.
 */
package nz.co.garvatia.wow.screens.scan.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.drateza.analytics.Analytics
import com.synovo.common.extensions.lower
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.scan.BarcodeScannerActivity
import nz.co.garvatia.wow.shared.AbstractBaseActivity
import nz.co.garvatia.wow.shared.IPermissionCallback

@AndroidEntryPoint(Fragment::class)
class ScanOptionsFragment : Hilt_ScanOptionsFragment() {

    @Inject
    lateinit var analytics: Analytics

    /**
     * One name feeds every tracker; Firebase gets it lower-cased.
     */
    private val analyticsName: String = "Scanner Home"
    private val pageType: String = "homepage"

    private lateinit var priceScanner: View
    private lateinit var receiptScanner: View

    private lateinit var xmasCard: View
    private lateinit var giftCard: View
    private var surfaceView: SurfaceView? = null

    companion object {
        /**
         * Arguments are an empty bundle, so the fragment reads nothing from them.
         */
        fun newInstance(): ScanOptionsFragment {
            val args = Bundle()
            val fragment = ScanOptionsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_scan_options, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        priceScanner = view.findViewById(R.id.price_scanner)
        receiptScanner = view.findViewById(R.id.receipt_scanner)
        giftCard = view.findViewById(R.id.gift_card)
        xmasCard = view.findViewById(R.id.xmas_card)
        surfaceView = view.findViewById(R.id.surfaceView)

        priceScanner.setOnClickListener {
            val type = "price"
            openScanner(type)
        }

        receiptScanner.setOnClickListener {
            val type = "receipt"
            openScanner(type)
            // This event is sent as soon as the tile is tapped, even if camera permission is later
            // refused.
            analytics.googleTracker().trackGAEvent("E-Receipts", "Receipt Scanner", "Scan Options")
        }

        xmasCard.setOnClickListener {
            val type = "xmas"
            openScanner(type)
        }

        giftCard.setOnClickListener {
            val type = "gift"
            openScanner(type)
        }
    }

    /**
     * Tracking runs on every resume, so returning from the scanner counts as another screen view.
     */
    override fun onResume() {
        super.onResume()
        trackScreen()
    }

    private fun trackScreen() {
        analytics.googleTracker().trackScreen(analyticsName)
        analytics.salesforceTracker().trackPageView(analyticsName)

        analytics.firebaseTracker().trackFirebaseScreen(analyticsName.lower(), this, Bundle().apply {
            putString("pageType", pageType)
        })
    }

    private fun openScanner(type: String) {
        val activity = activity
        // A safe cast means a detached fragment or a host that is not an AbstractBaseActivity
        // silently opens nothing.
        val abstractBaseActivity: AbstractBaseActivity? = activity as? AbstractBaseActivity
        abstractBaseActivity?.checkShowCameraPermission(object : IPermissionCallback {
            override fun onGuarantee() {
                val cameraIntent = Intent(getActivity(), BarcodeScannerActivity::class.java)
                // The chosen option travels to the scanner only as this "TYPE" extra, e.g.
                // "receipt".
                cameraIntent.putExtra("TYPE", type)
                startActivity(cameraIntent)
            }
        })
    }

}
