/*
 * Shows a Christmas card unavailable screen with two contact buttons. One opens the phone dialer
 * with a fixed number; the other hands a fixed email address to the host activity's openEmail. The
 * layout is inflated by hand in onCreateView and the buttons are looked up in onViewCreated, so
 * the lateinit button fields are only usable from that point on. Each resume reports a screen view
 * to both analytics trackers.
 */
package nz.co.garvatia.wow.screens.scan.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.drateza.analytics.Analytics
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.shared.AbstractBaseActivity
import timber.log.Timber

@AndroidEntryPoint(Fragment::class)
class XmasCardUnavailableFragment: Hilt_XmasCardUnavailableFragment() {

    @Inject
    lateinit var analytics: Analytics

    /**
     * Both fields are assigned in onViewCreated, and reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCallButton: Button
    private lateinit var mEmailButton: Button

    private val analyticsName = "Christmas Card Unavailable"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Unlike the balance screen, this sets the title on any host activity, not only on an
        // AbstractBaseActivity.
        this.activity?.title = "Christmas Club Balance"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_xmas_card_unavailable, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mCallButton = view.findViewById(R.id.call_button)
        mEmailButton = view.findViewById(R.id.email_button)

        mCallButton.setOnClickListener { call() }
        mEmailButton.setOnClickListener { email() }

        mCallButton.text = "0800 000 000"
        mEmailButton.text = "christmasclub@retailer.example"
    }

    override fun onResume() {
        super.onResume()
        trackScreen()
    }

    private fun trackScreen() {
        analytics.googleTracker().trackScreen(analyticsName)
        analytics.salesforceTracker().trackPageView(analyticsName)
    }

    /**
     * ACTION_DIAL only pre-fills the dialer and places no call itself. If no app handles it,
     * startActivity throws ActivityNotFoundException, which is logged here and swallowed so the
     * screen stays open.
     */
    private fun call() {
        try {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + "0800 000 000")
            startActivity(intent)
        } catch (e: Exception) {
            Timber.e(e, "Error while calling store")
        }
    }

    private fun email() {
        (activity as? AbstractBaseActivity)?.openEmail("christmasclub@retailer.example")
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment with any information that it needs
         */
        fun newInstance(): XmasCardUnavailableFragment {
            return XmasCardUnavailableFragment()
        }
    }
}
