/*
 * Explains a card that is not active yet, showing Christmas club or gift card content depending on
 * the "TYPE" argument set by newInstance. Each branch sets the image, heading, description and
 * activity title. It also makes the FAQ view open a help URL from ConfigManager, or a fixed
 * fallback address when that URL is null or blank. Each time the fragment resumes, it reports the
 * screen to the Google, Salesforce and Firebase trackers through the injected Analytics.
 */
package nz.co.garvatia.wow.screens.scan.fragments

import androidx.fragment.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.drateza.analytics.Analytics
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.extensions.openUrl

@AndroidEntryPoint(Fragment::class)
class CardNotActivatedFragment : Hilt_CardNotActivatedFragment() {

    @Inject lateinit var configManager: ConfigManager
    @Inject lateinit var analytics: Analytics

    private val analyticsName = "Gift Card Not Activated"
    private val pageType = "scanner"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_card_not_activate, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imageView = view.findViewById<ImageView>(R.id.imageView)
        val heading = view.findViewById<TextView>(R.id.heading)
        val description = view.findViewById<TextView>(R.id.description)
        val frequentlyAskedQuestion = view.findViewById<View>(R.id.frequently_asked_question)

        // Only the exact string "xmas" selects Christmas club content. Any other value, or a
        // missing argument, gives the gift card content.
        val type = arguments?.getString("TYPE")

        when (type) {
            "xmas" -> {
                imageView.setImageResource(R.drawable.xmasclub_visual)
                heading.text = resources.getString(R.string.how_to_join_christmas_club)
                description.text = resources.getString(R.string.christmas_club_joining_description)
                activity?.title = getString(R.string.christmas_club)
                frequentlyAskedQuestion.setOnClickListener {
                    // The config is read when the view is tapped, not when the view is built, so a
                    // help URL that is set later is still used.
                    val helpSiteUrls = configManager.helpSiteUrls
                    val urlChristmasClubFaqs = helpSiteUrls?.urlChristmasClubFaqs

                    if (!urlChristmasClubFaqs.isNullOrBlank()) {
                        openUrl(urlChristmasClubFaqs)
                    } else {
                        openUrl("https://www.shop.example/customer-services/faqs.html#14")
                    }
                }
            }
            else -> {
                imageView.setImageResource(R.drawable.giftcard_visual_join)
                heading.text = resources.getString(R.string.gift_card_empty)
                description.text = resources.getString(R.string.gift_card_add_funds)
                activity?.title = getString(R.string.gift_card)
                frequentlyAskedQuestion.setOnClickListener {
                    val helpSiteUrls = configManager.helpSiteUrls
                    val urlGiftCardFaqs = helpSiteUrls?.urlGiftCardFaqs

                    if (!urlGiftCardFaqs.isNullOrBlank()) {
                        openUrl(urlGiftCardFaqs)
                    } else {
                        openUrl("https://www.shop.example/c/gifting/gift-cards/gift-card-faqs")
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Tracking here, rather than in onViewCreated, counts every return to the screen,
        // including coming back after the FAQ link has left it.
        trackScreen()
    }

    private fun trackScreen() {
        analytics.googleTracker().trackScreen(analyticsName)
        analytics.salesforceTracker().trackPageView(analyticsName)
        analytics.firebaseTracker().trackFirebaseScreen(
            analyticsName,
            this,
            Bundle().apply {
                putString("pageType", pageType)
            }
        )
    }

    companion object {

        /**
         * Putting the type in the arguments lets it survive recreation, because the framework
         * restores a fragment's arguments.
         */
        fun newInstance(type: String) =
            CardNotActivatedFragment().apply {
                arguments = Bundle().apply {
                    putString("TYPE", type)
                }
            }
    }
}
