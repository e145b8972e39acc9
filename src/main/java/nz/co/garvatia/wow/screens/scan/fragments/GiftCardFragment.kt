/*
 * Shows the gift card balance screen on top of AbstractCardFragment, which supplies `viewBinding`.
 * It sets the host title when attached and logs a screen view to two trackers on every resume. The
 * FAQ control opens a configured help page, or a fixed address if none is set.
 */
package nz.co.garvatia.wow.screens.scan.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import com.drateza.analytics.Analytics
import com.drateza.middleware.models.response.containers.Bolt
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.extensions.openUrl
import nz.co.garvatia.wow.shared.AbstractBaseActivity

@AndroidEntryPoint(AbstractCardFragment::class)
class GiftCardFragment : Hilt_GiftCardFragment() {

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var configManager: ConfigManager

    private val analyticsName = "Gift Card Balance"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as? AbstractBaseActivity)?.setTitle("Gift Card Balance")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just the first display, so coming back from the opened FAQ
        // page or from the background logs another view.
        trackScreen()
    }

    private fun trackScreen() {
        analytics.googleTracker().trackScreen(analyticsName)
        analytics.salesforceTracker().trackPageView(analyticsName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.frequentlyAskedQuestion.setOnClickListener {
            val urls = configManager.helpSiteUrls
            val url = urls?.urlGiftCardFaqs
            // Uses the built-in address when `helpSiteUrls` is missing, or when its gift card FAQ
            // entry is null, empty or only whitespace.
            if (!url.isNullOrBlank()) {
                openUrl(url)
            } else {
                openUrl("https://shop.example/c/gifting/gift-cards/gift-card-faqs")
            }
        }

        viewBinding.disclaimer.text = getString(R.string.disclaimer_gift_card)
    }

    companion object {
        /**
         * Stores the `Bolt` in the arguments bundle under "BOLT", so the framework keeps it when
         * it recreates the fragment.
         */
        fun newInstance(bolt: Bolt): GiftCardFragment {
            return GiftCardFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("BOLT", bolt)
                }
            }
        }
    }

}
