/*
 * Shows a receipt-not-found screen whose try-again text closes the host activity, and logs a
 * screen view to three trackers on every resume.
 */
package nz.co.garvatia.wow.screens.scan.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.drateza.analytics.Analytics

import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

import nz.co.garvatia.wow.R

@AndroidEntryPoint(Fragment::class)
class ReceiptNotFoundFragment : Hilt_ReceiptNotFoundFragment() {
    /**
     * Hilt sets this when the fragment attaches, so it is ready before onResume uses it.
     */
    @Inject
    lateinit var analytics: Analytics

    private val analyticsName = "Receipt Scanner - Not Found"
    private val pageType = "scanner"

    companion object {
        fun newInstance(): ReceiptNotFoundFragment {
            return ReceiptNotFoundFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_receipt_not_found, container,false)

        view.findViewById<TextView>(R.id.tv_receipt_not_found_try_again).setOnClickListener {
            // Does nothing if the fragment is no longer attached, because activity is then null.
            activity?.finish()
        }

        return view
    }

    override fun onResume() {
        super.onResume()

        trackScreen()
    }

    /**
     * Inside run, this is the Google call's result, so the fragment is passed to Firebase through
     * the qualified this.
     */
    private fun trackScreen() = analytics.googleTracker().trackScreen(analyticsName).run {
        analytics.salesforceTracker().trackPageView(screenName = analyticsName)
        analytics.firebaseTracker().trackFirebaseScreen(analyticsName, this@ReceiptNotFoundFragment, bundleOf("pageType" to pageType))
    }
}
