/*
 * Shows the Christmas Club balance screen. On attach it sets the host activity's title, and on
 * each resume it reports a screen view to both analytics trackers. Once the view exists it binds
 * the card image, the disclaimer text and a FAQ link. The FAQ address is read from configManager
 * at click time, so a config change made after the view is built still takes effect.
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
import nz.co.garvatia.wow.databinding.FragmentXmasBalanceBinding
import nz.co.garvatia.wow.extensions.openUrl
import nz.co.garvatia.wow.shared.AbstractBaseActivity
import nz.co.garvatia.wow.shared.RootFragment

@AndroidEntryPoint(RootFragment::class)
class XmasBalanceFragment : Hilt_XmasBalanceFragment<FragmentXmasBalanceBinding>() {

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var configManager: ConfigManager

    /**
     * The same label goes to both trackers, so renaming it changes both reports together.
     */
    private val analyticsName = "Christmas Club Balance"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as? AbstractBaseActivity)?.title = "Christmas Club Balance"
    }

    override fun onResume() {
        super.onResume()
        trackScreen()
    }

    private fun trackScreen() {
        analytics.googleTracker().trackScreen(analyticsName)
        analytics.salesforceTracker().trackPageView(analyticsName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(viewBinding) {
            frequentlyAskedQuestion.setOnClickListener {
                val helpSiteUrls = configManager.helpSiteUrls
                val url = helpSiteUrls?.urlChristmasClubFaqs

                // A null or blank config entry falls back to the fixed FAQ address below, so the
                // link always opens something.
                if (!url.isNullOrBlank()) {
                    openUrl(url)
                } else {
                    openUrl("https://www.retailer.example/customer-services/faqs.html#14")
                }
            }

            imageView.setImageResource(R.drawable.card_bg_xmas)
            disclaimer.text = getString(R.string.disclaimer_xmas_card)
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment with any information that it needs
         */
        fun newInstance(bolt: Bolt): XmasBalanceFragment {
            // The Bolt is stored under the "BOLT" argument key, and any code reading it back must
            // use that same key.
            return XmasBalanceFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("BOLT", bolt)
                }
            }
        }
    }
}
