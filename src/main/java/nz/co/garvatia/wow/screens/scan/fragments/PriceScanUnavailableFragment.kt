/*
 * Shows the scan maintenance layout and reports it to three trackers on every resume, tagging the
 * Firebase event with a "scanner" page type. It also tells a host activity that implements
 * `ScanOnboardingFragment.ScanListener` when the fragment becomes visible or hidden. It calls
 * `onScanBegin` when shown and `onScanEnd` when hidden.
 */
package nz.co.garvatia.wow.screens.scan.fragments

import androidx.fragment.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drateza.analytics.Analytics
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nz.co.garvatia.wow.R

@AndroidEntryPoint(Fragment::class)
class PriceScanUnavailableFragment : Hilt_PriceScanUnavailableFragment() {

    @Inject
    lateinit var analytics: Analytics

    private val analyticsName = "Scan Maintenance Retry"
    private val pageType = "scanner"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_scan_maintanance, container, false)
    }

    /**
     * The framework can set this hint before the fragment is attached. The check means the
     * listener is only called while there is a host to receive it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (activity != null && isAdded) {
            // Each change in visibility makes one call. A host that does not implement the
            // listener gets no callback, because of the safe cast.
            if (isVisibleToUser) {
                (activity as? ScanOnboardingFragment.ScanListener)?.onScanBegin()
            } else {
                (activity as? ScanOnboardingFragment.ScanListener)?.onScanEnd()
            }
        }
    }

    private fun trackScreen() {
        analytics.googleTracker().trackScreen(analyticsName)
        analytics.salesforceTracker().trackPageView(analyticsName)
        analytics.firebaseTracker().trackFirebaseScreen(analyticsName, this, Bundle().apply {
            putString("pageType", pageType)
        })
    }

    override fun onResume() {
        super.onResume()
        trackScreen()
    }

    companion object {
        fun newInstance(): PriceScanUnavailableFragment {
            return PriceScanUnavailableFragment()
        }
    }
}
