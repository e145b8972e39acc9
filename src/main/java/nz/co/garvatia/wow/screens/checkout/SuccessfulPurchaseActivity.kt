/*
 * Shows the order confirmation screen after payment. It reads the order id and survey parameters
 * from the launching intent, fills in the order number and tick image, and after a fixed delay
 * adds an overlay fragment into a shared container. The loyalty fragment is kept in
 * loyaltyOloFragment so that back presses can be offered to it, and so that onNpsRedirect can swap
 * it for the survey fragment. A review prompt is requested on each creation, and the screen is
 * reported to Firebase on each resume.
 */
package nz.co.garvatia.wow.screens.checkout

import nz.co.garvatia.wow.shared.AbstractBaseActivity
import android.content.ClipboardManager
import android.os.Bundle
import android.os.Handler
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf

import com.facebook.drawee.view.SimpleDraweeView
import com.drateza.middleware.models.response.loyalty.LoyaltyStatus
import com.synovo.common.extensions.lower

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import nz.co.garvatia.wow.HomeScreenAction
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.loyalty.ui.LoyaltyOloFragment
import nz.co.garvatia.wow.loyalty.ui.NpsRedirectActionListener
import nz.co.garvatia.wow.loyalty.ui.OnlineOverlayActionListener
import nz.co.garvatia.wow.managers.AppReviewManager
import nz.co.garvatia.wow.screens.checkout.survey.SurveyParamData

@AndroidEntryPoint(AbstractBaseActivity::class)
class SuccessfulPurchaseActivity : Hilt_SuccessfulPurchaseActivity(), OnlineOverlayActionListener, NpsRedirectActionListener {
    private val pageType = "payment"
    override val analyticsName = "Thank you"

    @Inject
    lateinit var appReviewManager: AppReviewManager

    private var mCloseView: ImageView? = null
    private var mSimpleDraweeView: SimpleDraweeView? = null
    private var mOrderNumber: TextView? = null
    private var mOrderId: String? = null
    private var surveyParamData: SurveyParamData? = null

    private var loyaltyOloFragment: LoyaltyOloFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The id must be read before wireControls runs, because that step formats it into the
        // order number text. If the extra is missing, the id is null and the label keeps its
        // layout text.
        mOrderId = if (intent != null) intent.getStringExtra("EXTRA_ORDER_ID") else ""
        // The as? cast gives null instead of throwing when the extra is absent or of another type,
        // so the survey fragment may receive null parameters.
        surveyParamData = if (intent != null) intent.getSerializableExtra("survey_param_data") as? SurveyParamData else null

        setContentView(R.layout.activity_successful_payment)
        wireControls()
        showTransitionIfRequired()
    }

    override fun onResume() {
        super.onResume()
        analytics.firebaseTracker().trackFirebaseScreen(
            analyticsName.lower(),this, bundleOf("pageType" to pageType))
    }

    // Active loyalty members get the OLO overlay, other signed-in users the survey.
    private fun showTransitionIfRequired() {
        when {
            // The loyalty id only counts when loyalty is enabled in config. A null or empty id, or
            // any status other than ACTIVE, falls through to the login check.
            !(if (configManager.isLoyaltyEnabled()) loginManager.loyaltyId else null).isNullOrEmpty() && loginManager.loyaltyStatus == LoyaltyStatus.ACTIVE -> Handler()
                .postDelayed({
                    // This check skips the overlay if the screen began finishing during the delay.
                    if (!isFinishing) {
                        showLoyaltyOloFragment()
                    }
                }, WAIT_FOR_NPS)
            // Users who are neither active loyalty members nor logged in get no overlay at all.
            appSession.isLoggedIn() -> Handler().postDelayed({
                if (!isFinishing) {
                    showSurveyFragment()
                }
            }, WAIT_FOR_NPS)
        }
        appReviewManager.showReviewPrompt(this)
    }

    private fun showLoyaltyOloFragment() {
        val orderFinalRoute =
            configManager.oloUrls?.get("thanks") ?: "thanks"
        val url =
            configManager.oloBaseUrl + orderFinalRoute + "?oloVersion=2&orderId=$mOrderId"
        val fragment = LoyaltyOloFragment.newInstance(url)
        val container = findViewById<FrameLayout>(R.id.fl_fragment_container)
        container?.visibility = View.VISIBLE
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_fragment_container, fragment)
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .commitAllowingStateLoss()
        // Kept so that onBackPressed and onNpsRedirect can reach this fragment.
        loyaltyOloFragment = fragment
    }

    private fun showSurveyFragment(openUrlImmediate: Boolean = false) {
        val url = configManager.getSurveyUrls()?.purchase
        // With no purchase survey URL configured, no fragment is added and the container is left
        // unchanged.
        url?.let {
            val fragment = CheckoutSurveyFragment.newInstance(it, openUrlImmediate, surveyParamData)
            val container = findViewById<FrameLayout>(R.id.fl_fragment_container)
            container?.visibility = View.VISIBLE
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_fragment_container, fragment)
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .commitAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
        loyaltyOloFragment?.let {
            // A true result means the fragment consumed the back press, so the activity must not
            // go back.
            if (it.onBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo) {
        if (v is TextView && v.id == R.id.tv_order_number) {
            // Long-pressing the order number copies its shown text to the clipboard while the menu
            // is being built. The added item only carries the confirmation label.
            menu.add(Menu.NONE, v.id, 0, "Order Number copied")
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.text = mOrderNumber?.text
        } else super.onCreateContextMenu(menu, v, menuInfo)
    }

    private fun wireControls() {
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        mOrderNumber = findViewById(R.id.tv_order_number)
        mCloseView = findViewById<ImageView>(R.id.iv_close)
            .apply {
                // The close icon goes to the home screen rather than only finishing this activity.
                setOnClickListener { goToMain(HomeScreenAction.HOME) }
            }

        mOrderId?.let {
            mOrderNumber?.text = getString(R.string.order_number_information, it)
        }

        mSimpleDraweeView = findViewById(R.id.iv_green_tick)
        mSimpleDraweeView?.setActualImageResource(R.drawable.green_circular_tick_large)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_close) {
            // After finishing, control still falls through to super, so the return value comes
            // from the base class.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onOnlineOverlayExit() {
        goToMain(HomeScreenAction.HOME)
    }

    override fun onNpsRedirect() {
        loyaltyOloFragment?.apply {
            // The loyalty fragment is removed before the survey is added, so the two are not
            // stacked in one container.
            supportFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
        // Clearing the field stops later back presses from being routed to the removed fragment.
        loyaltyOloFragment = null
        // Passes openUrlImmediate as true, unlike the delayed path, which uses the default false.
        showSurveyFragment(true)
    }

    companion object {
        /**
         * Delay in milliseconds before either overlay is shown.
         */
        private const val WAIT_FOR_NPS = 3000L
    }
}
