/*
 * Shows a static layout saying the gift card balance is unavailable. Its only logic sets the host
 * title and reports the screen to Google, Salesforce and Firebase trackers each time it resumes.
 * The Firebase event is tagged with a "scanner" page type.
 */
package nz.co.garvatia.wow.screens.scan.fragments

import androidx.fragment.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drateza.analytics.Analytics
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nz.co.garvatia.wow.R

@AndroidEntryPoint(Fragment::class)
class GiftCardUnavailableFragment : Hilt_GiftCardUnavailableFragment() {

    @Inject
    lateinit var analytics: Analytics

    private val analyticsName = "Gift Card Unavailable"
    private val pageType = "scanner"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Uses the plain activity title, so any host works, unlike the balance screen, which only
        // sets the title on an `AbstractBaseActivity`.
        activity?.title = "Gift Card Balance"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_gift_card_unavailable, container, false)
    }

    override fun onResume() {
        super.onResume()
        trackScreen()
    }

    private fun trackScreen() {
        analytics.googleTracker().trackScreen(analyticsName)
        analytics.salesforceTracker().trackPageView(analyticsName)
        // Passes the fragment itself along with a bundle whose "pageType" entry is `pageType`. The
        // other two trackers get only the screen name.
        analytics.firebaseTracker().trackFirebaseScreen(analyticsName, this, Bundle().apply {
            putString("pageType", pageType)
        })
    }

    companion object {
        fun newInstance(): GiftCardUnavailableFragment {
            return GiftCardUnavailableFragment()
        }
    }
}
