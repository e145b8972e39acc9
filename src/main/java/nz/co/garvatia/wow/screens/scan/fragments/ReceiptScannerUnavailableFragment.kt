/*
 * Shows a static scanner-unavailable screen with no click handlers of its own, and on every resume
 * reports it to the Google, Salesforce and Firebase trackers under the name and page type below.
 */
package nz.co.garvatia.wow.screens.scan.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.drateza.analytics.Analytics

import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

import nz.co.garvatia.wow.R

@AndroidEntryPoint(Fragment::class)
class ReceiptScannerUnavailableFragment : Hilt_ReceiptScannerUnavailableFragment() {
    @Inject
    lateinit var analytics: Analytics

    /**
     * Sent unchanged as the screen name to all three trackers.
     */
    private val analyticsName = "Receipt Scanner Unavailable"
    private val pageType = "scanner"

    companion object {
        fun newInstance(): ReceiptScannerUnavailableFragment {
            return ReceiptScannerUnavailableFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_receipt_scanner_unavailable, container,false)
    }

    /**
     * Runs on first display and again after each return to this fragment, so one visit can log
     * several views.
     */
    override fun onResume() {
        super.onResume()

        trackScreen()
    }

    private fun trackScreen() = analytics.googleTracker().trackScreen(analyticsName).run {
        analytics.salesforceTracker().trackPageView(screenName = analyticsName)
        // pageType goes only in the Firebase bundle; the other two trackers get just the name.
        analytics.firebaseTracker().trackFirebaseScreen(analyticsName, this@ReceiptScannerUnavailableFragment, bundleOf("pageType" to pageType))
    }
}
