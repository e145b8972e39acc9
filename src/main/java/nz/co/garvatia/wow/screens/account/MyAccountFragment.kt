/*
 * Hosts the account screen: a Compose AccountScreen inside a ComposeView, plus a RecyclerView of
 * guest bands fed by BandViewModel. Each user action from the screen is turned into an analytics
 * event and then into navigation. That navigation goes through AppNavigator, a method on the
 * hosting AbstractBaseActivity, a dialog, or an intent. Band sections flow from BandViewModel
 * LiveData into whichever BandAdapter setupGuestBandsView created last, and loyalty enrolment
 * progress arrives through the activity-scoped AccountUpdateViewModel. onCreate must run before
 * the view is built, because it sets the band page name and creates the BandAnalytics that
 * setupGuestBandsView uses. onResume refreshes the account state and records a screen view every
 * time.
 */
package nz.co.garvatia.wow.screens.account

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.composethemeadapter.MdcTheme
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.drateza.analytics.Analytics
import com.drateza.coreui.analytics.BandAnalytics
import com.drateza.coreui.analytics.ProductListTracker
import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.coreui.screens.band.BandAdapter
import com.drateza.coreui.screens.band.BandItemDecorator
import com.drateza.coreui.screens.band.BandSection
import com.drateza.coreui.screens.band.BandViewModel
import com.drateza.coreui.screens.band.callbacks.TilesListener
import com.drateza.middleware.models.response.bands.Tile
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import timber.log.Timber
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.extensions.openUrl
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsAccount
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue
import nz.co.garvatia.wow.loyalty.generateLoyaltyUriWithPath
import nz.co.garvatia.wow.loyalty.ui.LoyaltyOnlineOverlayActivity
import nz.co.garvatia.wow.screens.account.compose.AccountAction
import nz.co.garvatia.wow.screens.account.compose.AccountScreen
import nz.co.garvatia.wow.screens.deeplink.DeepLinkDelegatorActivity
import nz.co.garvatia.wow.shared.AbstractBaseActivity
import nz.co.garvatia.wow.shared.AppNavigator

@AndroidEntryPoint(Fragment::class)
class MyAccountFragment : Hilt_MyAccountFragment() {

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var configManager: ConfigManager

    @Inject
    lateinit var priceMapper: PriceMapper

    @Inject
    lateinit var productListTracker: ProductListTracker

    @Inject
    lateinit var appNavigator: AppNavigator

    /**
     * Screen name sent to all three trackers in trackScreen on every resume.
     */
    private val analyticsName = "Account"
    /**
     * Sent only to the Firebase tracker, as the "pageType" entry of the screen bundle.
     */
    private val pageType = "homepage"

    /**
     * Activity-scoped, so other fragments of the same activity that use activityViewModels share
     * this instance and its account state.
     */
    internal val viewModel: MyAccountViewModel by activityViewModels()
    /**
     * Fragment-scoped, so band sections and pageName are dropped when this fragment is destroyed.
     */
    internal val bandViewModel: BandViewModel by viewModels()
    /**
     * Activity-scoped, so enrolment states posted to it by any user of the same activity-scoped
     * instance reach handleEnrolLoyaltyState here.
     */
    private val accountUpdateViewModel: AccountUpdateViewModel by activityViewModels()

    /**
     * Used both as the BandViewModel page name and as the BandAnalytics page name, so band loading
     * and band tracking report the same page.
     */
    private val guestPageName = "account-guest"

    private var accountScreenContent: ComposeView? = null
    /**
     * Replaced each time setupGuestBandsView runs; subscribeGuestUi submits new sections to
     * whichever adapter it holds at that moment.
     */
    private var bandAdapter: BandAdapter? = null

    /**
     * Set in onCreate and read in setupGuestBandsView, which runs only once the view is built, so
     * it is always set before use.
     */
    private lateinit var bandAnalytics: BandAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here rather than in onCreateView so the page name is in place before the composed
        // screen first calls getBandSections.
        bandViewModel.pageName = guestPageName
        bandAnalytics = BandAnalytics(
            analytics = analytics,
            pageName = guestPageName,
            productListTracker = productListTracker
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_account, container, false).apply {

            accountScreenContent = findViewById<ComposeView>(R.id.account_screen_content).apply {
                setContent {
                    MdcTheme {
                        // Reads accountScreenDataState.value inside setContent, so the value used
                        // is the one current at composition time.
                        AccountScreen(
                            accountViewData = viewModel.accountScreenDataState.value,
                            guestBandView = {
                                // emit band sections for the UI
                                bandViewModel.getBandSections(forceReload = false)
                                setupGuestBandsView(it)
                            },
                            onUserAction = { accountAction ->
                                when (accountAction) {
                                    // Each branch below logs a Google Analytics event under the
                                    // account category with an empty label, then performs the
                                    // action. LOGOUT, MANAGE_TEAM_CARD and
                                    // COMMUNICATION_PREFERENCES log nothing here.
                                    AccountAction.SIGN_IN -> {
                                        analytics.googleTracker().trackGAEvent(
                                            AnalyticsAccount.CATEGORY_ACCOUNT.label,
                                            AnalyticsAccount.ACTION_SIGN_IN.label,
                                            AnalyticsAccount.LABEL_EMPTY.label
                                        )
                                        // The trigger value passed to login and registration tells
                                        // the next screen that the request came from the account
                                        // screen.
                                        appNavigator.showLogin(requireActivity(), SignUpEventTriggerParamValue.ACCOUNT_LOGIN)
                                    }
                                    AccountAction.REGISTER -> {
                                        analytics.googleTracker().trackGAEvent(
                                            AnalyticsAccount.CATEGORY_ACCOUNT.label,
                                            AnalyticsAccount.ACTION_REGISTER.label,
                                            AnalyticsAccount.LABEL_EMPTY.label
                                        )
                                        appNavigator.showRegistration(requireActivity(), SignUpEventTriggerParamValue.ACCOUNT_REGISTER)
                                    }
                                    AccountAction.FORGOT_PASSWORD -> {
                                        analytics.googleTracker().trackGAEvent(
                                            AnalyticsAccount.CATEGORY_ACCOUNT.label,
                                            AnalyticsAccount.ACTION_FORGOT_PASSWORD.label,
                                            AnalyticsAccount.LABEL_EMPTY.label
                                        )
                                        // openUrl is an extension on this fragment that receives
                                        // the reset-password URL from ConfigManager.
                                        openUrl(configManager.resetPasswordUrl)
                                    }
                                    AccountAction.STORE_RECEIPTS -> {
                                        analytics.googleTracker().trackGAEvent(
                                            AnalyticsAccount.CATEGORY_ACCOUNT.label,
                                            AnalyticsAccount.ACTION_STORE_RECEIPTS.label,
                                            AnalyticsAccount.LABEL_EMPTY.label
                                        )
                                        appNavigator.openStoreReceipts(requireActivity())

                                    }
                                    AccountAction.ONLINE_ORDERS -> {
                                        analytics.googleTracker().trackGAEvent(
                                            AnalyticsAccount.CATEGORY_ACCOUNT.label,
                                            AnalyticsAccount.ACTION_ONLINE_ORDERS.label,
                                            AnalyticsAccount.LABEL_EMPTY.label
                                        )
                                        appNavigator.openOnlineOrders(requireActivity())

                                    }
                                    AccountAction.ADDRESSES -> {
                                        analytics.googleTracker().trackGAEvent(
                                            AnalyticsAccount.CATEGORY_ACCOUNT.label,
                                            AnalyticsAccount.ACTION_DELIVERY_ADDRESSES.label,
                                            AnalyticsAccount.LABEL_EMPTY.label
                                        )
                                        appNavigator.openManageAddresses(requireActivity())
                                    }
                                    AccountAction.SAVED_CARDS -> {
                                        analytics.googleTracker().trackGAEvent(
                                            AnalyticsAccount.CATEGORY_ACCOUNT.label,
                                            AnalyticsAccount.ACTION_MANAGE_CREDIT_CARD.label,
                                            AnalyticsAccount.LABEL_EMPTY.label
                                        )
                                        appNavigator.openSavedCards(requireActivity())
                                    }
                                    AccountAction.PREFERRED_STORES -> {
                                        analytics.googleTracker().trackGAEvent(
                                            AnalyticsAccount.CATEGORY_ACCOUNT.label,
                                            AnalyticsAccount.ACTION_PREFERRED_STORES.label,
                                            AnalyticsAccount.LABEL_EMPTY.label
                                        )
                                        appNavigator.openStorePicker(requireActivity())
                                    }
                                    // The safe cast means nothing opens when the host is not an
                                    // AbstractBaseActivity. The outcome of the join comes back
                                    // later through enrolLoyaltyState.
                                    AccountAction.JOIN_LOYALTY -> {
                                        analytics.googleTracker().trackGAEvent(
                                            AnalyticsAccount.CATEGORY_ACCOUNT.label,
                                            AnalyticsAccount.ACTION_MARKETCLUB_JOIN.label,
                                            AnalyticsAccount.LABEL_EMPTY.label
                                        )
                                        (activity as? AbstractBaseActivity)?.showAccountUpdateDialog(updateLoyalty = true)
                                    }
                                    AccountAction.STORE_FINDER -> {
                                        analytics.googleTracker().trackGAEvent(
                                            AnalyticsAccount.CATEGORY_ACCOUNT.label,
                                            AnalyticsAccount.ACTION_STORE_FINDER.label,
                                            AnalyticsAccount.LABEL_EMPTY.label
                                        )
                                        appNavigator.openStoresMap(requireActivity())
                                    }
                                    // Like JOIN_LOYALTY and EMAIL_SUPPORT, this does nothing when
                                    // the host activity is not an AbstractBaseActivity.
                                    AccountAction.APP_FEEDBACK -> {
                                        analytics.googleTracker().trackGAEvent(
                                            AnalyticsAccount.CATEGORY_ACCOUNT.label,
                                            AnalyticsAccount.ACTION_APP_FEEDBACK.label,
                                            AnalyticsAccount.LABEL_EMPTY.label
                                        )
                                        (activity as? AbstractBaseActivity)?.openAppFeedback()
                                    }
                                    AccountAction.HELP -> {
                                        analytics.googleTracker().trackGAEvent(
                                            AnalyticsAccount.CATEGORY_ACCOUNT.label,
                                            AnalyticsAccount.ACTION_HELP.label,
                                            AnalyticsAccount.LABEL_EMPTY.label
                                        )
                                        appNavigator.openHelp(requireActivity())
                                    }
                                    AccountAction.CALL_SUPPORT -> {
                                        analytics.googleTracker().trackGAEvent(
                                            AnalyticsAccount.CATEGORY_ACCOUNT.label,
                                            AnalyticsAccount.ACTION_CALL_US.label,
                                            AnalyticsAccount.LABEL_EMPTY.label
                                        )
                                        callCustomerSupport()
                                    }
                                    AccountAction.EMAIL_SUPPORT -> {
                                        analytics.googleTracker().trackGAEvent(
                                            AnalyticsAccount.CATEGORY_ACCOUNT.label,
                                            AnalyticsAccount.ACTION_EMAIL_US.label,
                                            AnalyticsAccount.LABEL_EMPTY.label
                                        )
                                        (activity as? AbstractBaseActivity)?.openEmailCustomerSupport()
                                    }
                                    AccountAction.FAQ -> {
                                        analytics.googleTracker().trackGAEvent(
                                            AnalyticsAccount.CATEGORY_ACCOUNT.label,
                                            AnalyticsAccount.ACTION_FAQ.label,
                                            AnalyticsAccount.LABEL_EMPTY.label
                                        )
                                        appNavigator.openFAQs(requireActivity())
                                    }
                                    AccountAction.T_AND_C -> {
                                        analytics.googleTracker().trackGAEvent(
                                            AnalyticsAccount.CATEGORY_ACCOUNT.label,
                                            AnalyticsAccount.ACTION_TERMS_CONDITIONS.label,
                                            AnalyticsAccount.LABEL_EMPTY.label
                                        )
                                        appNavigator.openTermsAndConditions(requireActivity())
                                    }
                                    AccountAction.PRIVACY_POLICY -> {
                                        analytics.googleTracker().trackGAEvent(
                                            AnalyticsAccount.CATEGORY_ACCOUNT.label,
                                            AnalyticsAccount.ACTION_PRIVACY_POLICY.label,
                                            AnalyticsAccount.LABEL_EMPTY.label
                                        )
                                        appNavigator.openPrivacyPolicy(requireActivity())
                                    }
                                    // Only the confirmation dialog is shown here; the sign-out
                                    // event and the logout call happen when the user confirms.
                                    AccountAction.LOGOUT -> confirmAndLogOut()
                                    AccountAction.LOYALTY_OFFERS -> {
                                        analytics.googleTracker().trackGAEvent(
                                            AnalyticsAccount.CATEGORY_ACCOUNT.label,
                                            AnalyticsAccount.ACTION_MARKETCLUB_OFFERS.label,
                                            AnalyticsAccount.LABEL_EMPTY.label
                                        )
                                        appNavigator.openLoyaltyWallet(requireActivity())
                                    }
                                    AccountAction.LOYALTY_CAUSES -> {
                                        analytics.googleTracker().trackGAEvent(
                                            AnalyticsAccount.CATEGORY_ACCOUNT.label,
                                            AnalyticsAccount.ACTION_MARKETCLUB_CAUSES.label,
                                            AnalyticsAccount.LABEL_EMPTY.label
                                        )
                                        // Picks the "cause" path from oloUrls, falling back to the
                                        // literal "cause". For example, a null oloUrls, or a map
                                        // without a "cause" key, gives path "cause"; a map with
                                        // "cause" to "x/y" gives "x/y". The path is then joined
                                        // with the base URL (null becomes empty) and opened in the
                                        // loyalty overlay.
                                        val path = (configManager.oloUrls ?: mapOf())["cause"] ?: "cause"
                                        startActivity(
                                            LoyaltyOnlineOverlayActivity.createActivityIntentWithUrlData(
                                                requireActivity(),
                                                generateLoyaltyUriWithPath(configManager.oloBaseUrl.orEmpty(), path)
                                            )
                                        )
                                    }
                                    AccountAction.LOYALTY_FAQS -> {
                                        analytics.googleTracker().trackGAEvent(
                                            AnalyticsAccount.CATEGORY_ACCOUNT.label,
                                            AnalyticsAccount.ACTION_MARKETCLUB_FAQ.label,
                                            AnalyticsAccount.LABEL_EMPTY.label
                                        )
                                        // Same lookup as LOYALTY_CAUSES, but with the "help" key
                                        // and the literal "help" as fallback.
                                        val path = (configManager.oloUrls ?: mapOf())["help"] ?: "help"
                                        startActivity(
                                            LoyaltyOnlineOverlayActivity.createActivityIntentWithUrlData(
                                                requireActivity(),
                                                generateLoyaltyUriWithPath(configManager.oloBaseUrl.orEmpty(), path)
                                            )
                                        )
                                    }
                                    // Opens the team card screen directly, without an analytics
                                    // event.
                                    AccountAction.MANAGE_TEAM_CARD -> {
                                        appNavigator.openTeamCard(requireActivity())
                                    }
                                    AccountAction.COMMUNICATION_PREFERENCES -> {
                                       showCommunicationPreferencesDialog()
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Subscriptions use viewLifecycleOwner, so they are registered here once the view exists and
     * stop when the view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribeGuestUi()
        subscribeEnrolLoyaltyStateUi()
    }

    /**
     * Builds a fresh guest band list and points bandAdapter and bandAnalytics.adapter at its new
     * adapter. Because it relies on bandAnalytics and viewLifecycleOwner, it may only run after
     * onCreate and while the view exists.
     */
    internal fun setupGuestBandsView(context: Context?): View {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent, so the caller decides where the returned view is placed.
        val rootView = inflater.inflate(R.layout.layout_band_recycler, null, false)
        val priceMapper = priceMapper
        // Only tile selection is reported, to bandAnalytics under the guest page name.
        val tilesListener = object : TilesListener {
            override fun onTileSelect(tile: Tile) {
                bandAnalytics.trackTileSelect(tile)
            }
            override fun onTileConditionToggle(tile: Tile) {
            }
        }

        val guestBandAdapter = BandAdapter(
            lifecycleOwner = viewLifecycleOwner,
            priceMapper = priceMapper,
            tilesListener = tilesListener
        )
        bandAdapter = guestBandAdapter

        // Tracking is tied to the same adapter the list shows, so analytics sees the items
        // actually displayed.
        bandAnalytics.adapter = guestBandAdapter

        // Two columns per row. The adapter decides each item's width: a span size of 2 fills the
        // row, and 1 places the item beside another.
        val layoutManager = GridLayoutManager(context, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return guestBandAdapter.getSpanSize(position)
                }
            }
        }

        (rootView as? RecyclerView)?.run {
            this.layoutManager = layoutManager
            this.adapter = guestBandAdapter
            // Stops the list from taking part in nested scrolling with a scrolling parent, so the
            // surrounding screen handles the scroll.
            this.isNestedScrollingEnabled = false
            this.addItemDecoration(BandItemDecorator())
        }

        return rootView
    }

    /**
     * Keeps only BandSection items. If no adapter exists yet, the emission is dropped, and nothing
     * is shown until the next emission after an adapter is set.
     */
    private fun subscribeGuestUi() {
        bandViewModel.bandSections.observe(viewLifecycleOwner) { sections ->
            bandAdapter?.submitList(sections.filterIsInstance<BandSection>())
        }
    }

    /**
     * LiveData replays the latest value to a new observer, so a state posted before this view
     * existed is handled again here. The activeJoin check decides whether it acts.
     */
    private fun subscribeEnrolLoyaltyStateUi() {
        accountUpdateViewModel.enrolLoyaltyState.observe(viewLifecycleOwner) {
            handleEnrolLoyaltyState(enrolLoyaltyState = it)
        }
    }

    /**
     * States with activeJoin false are ignored, so only an enrolment the user actively started
     * drives the progress dialog and the result handling.
     */
    private fun handleEnrolLoyaltyState(enrolLoyaltyState: EnrolLoyaltyState) {
        if (!enrolLoyaltyState.activeJoin) {
            return
        }

        when (enrolLoyaltyState) {
            is EnrolLoyaltyState.Loading -> {
                (activity as? AbstractBaseActivity)?.showProgressDialog()
            }
            is EnrolLoyaltyState.Success -> {
                (activity as? AbstractBaseActivity)?.hideProgressDialog()
                // After a successful enrolment the user token is refreshed through the account
                // view model.
                viewModel.refreshUserToken()
            }
            is EnrolLoyaltyState.Error -> {
                (activity as? AbstractBaseActivity)?.hideProgressDialog()
                showEnrolLoyaltyError()
            }
        }
    }

    /**
     * Not cancelable, so only the OK button closes the error message.
     */
    private fun showEnrolLoyaltyError() {
        MaterialAlertDialogBuilder(requireContext()).run {
            setMessage(getString(R.string.loyalty_registration_failed_message))
            setCancelable(false)
            setPositiveButton(getString(R.string.button_ok)) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            show()
        }
    }

    /**
     * Asks for confirmation before logging out. Cancel only dismisses; the logout button logs the
     * sign-out event and then calls viewModel.logout.
     */
    internal fun confirmAndLogOut() {
        val builder = MaterialAlertDialogBuilder(requireContext())
        builder.setMessage(getString(R.string.logout_confirm_message))
            .setCancelable(false)
            .setNegativeButton(R.string.button_cancel) { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
            }
            .setPositiveButton(R.string.logout) { _: DialogInterface?, _: Int ->
                analytics.googleTracker().trackGAEvent(AnalyticsAccount.CATEGORY_ACCOUNT.label, AnalyticsAccount.ACTION_SIGN_OUT.label, AnalyticsAccount.LABEL_EMPTY.label)
                viewModel.logout()
            }
        val dialog: Dialog = builder.create()
        dialog.show()

        // Logged as soon as the dialog is shown, whichever button the user then presses.
        analytics.googleTracker().trackGAEvent("Toolbar", "Sign Out Clicked", "Sign Out")
    }

    /**
     * Shows an explanation dialog; Continue opens the communication preferences URL through
     * DeepLinkDelegatorActivity.
     */
    internal fun showCommunicationPreferencesDialog() {
        MaterialAlertDialogBuilder(requireContext()).run {
            setMessage(getString(R.string.communication_preferences_dialog_message))
            setCancelable(false)
            setNegativeButton(R.string.button_cancel) { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
            }
            setPositiveButton(R.string.continue_string) { _: DialogInterface, _: Int ->
                configManager.getCommunicationPreferencesUrl()?.takeIf {
                    it.isNotBlank()
                }?.also {
                    // The qualified this picks the fragment's context, not the dialog builder's,
                    // which would otherwise be in scope inside run.
                    val intent = Intent(this@MyAccountFragment.context, DeepLinkDelegatorActivity::class.java).apply {
                        // DeepLinkDelegatorActivity receives the target under the "URL" extra key.
                        putExtra("URL", it)
                    }

                    startActivity(intent)
                }
            }
            create().show()
        }
    }

    /**
     * ACTION_DIAL only opens the dialler with the number filled in, so the user still places the
     * call and no call permission is needed.
     */
    internal fun callCustomerSupport() {
        try {
            val callIntent = Intent(Intent.ACTION_DIAL)
            // The number comes from the customer_support_phone string resource, prefixed with the
            // tel: scheme.
            callIntent.data = Uri.parse("tel:${getString(R.string.customer_support_phone)}")
            startActivity(callIntent)
        } catch (e: Exception) {
            Timber.e(e, "Failed to open dialler to call support.")
        }
    }

    /**
     * Runs on every resume, including returns from screens opened here, so account data and the
     * screen view are refreshed each time.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refreshAccountScreenState()
        trackScreen(analyticsName)
    }

    /**
     * Sends the same screen name to the Google, Salesforce and Firebase trackers. Only Firebase
     * also gets the fragment and the page type.
     */
    fun trackScreen(screenName: String) {
        analytics.googleTracker().trackScreen(screenName)
        analytics.salesforceTracker().trackPageView(screenName)
        analytics.firebaseTracker().trackFirebaseScreen(screenName, this, Bundle().apply {
            putString("pageType", pageType)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 7001 is handled, and the result code is not checked, so the token is
        // refreshed whether or not the launched screen reported success. All other codes are
        // ignored.
        when (requestCode) {
            // loyalty request code
            7001 -> {
                viewModel.refreshUserToken()
            }
        }
    }

    companion object

}
