/*
 * Runs the account-registration screen: a Compose form whose state merges the registration view
 * model's state with band sections from a band view model, shown in a RecyclerView embedded in the
 * form. Form edits and focus losses go to RegistrationViewModel, and a network-status LiveData
 * then drives a progress dialog, a success dialog or error handling. After success, when loyalty
 * is enabled with auto-enrol, a loyalty check runs, and its outcome (or the plain success path)
 * tells the hosting activity that authentication succeeded. onCreate must run before onCreateView
 * because it builds the merged state the view observes. The screen also records analytics on each
 * resume and after sign-up, and stores the device's Firebase messaging token in UserManager.
 */
package nz.co.garvatia.wow.screens.login

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.messaging.FirebaseMessaging
import com.drateza.analytics.Analytics
import com.drateza.coreui.analytics.BandAnalytics
import com.drateza.coreui.analytics.ProductListTracker
import com.drateza.coreui.network.Status
import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.coreui.screens.band.BandAdapter
import com.drateza.coreui.screens.band.BandItemDecorator
import com.drateza.coreui.screens.band.BandSection
import com.drateza.coreui.screens.band.BandViewModel
import com.drateza.coreui.screens.band.callbacks.TilesListener
import com.drateza.feature.authui.registration.RegistrationScreen
import com.drateza.feature.authui.registration.RegistrationState
import com.drateza.middleware.models.domain.ErrorData
import com.drateza.middleware.models.response.bands.Tile
import com.drateza.middleware.utils.getErrorData
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.dialogs.RegistrationSuccessDialog
import nz.co.garvatia.wow.infrastructure.analytics.CustomParam
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.managers.impl.UserManager
import nz.co.garvatia.wow.screens.stores.StorePickerActivity
import nz.co.garvatia.wow.shared.AppNavigator
import nz.co.garvatia.wow.shared.OnErrorsListener
import nz.co.garvatia.wow.theme.TwlTheme
import timber.log.Timber
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint(Fragment::class)
class RegistrationFragment : Hilt_RegistrationFragment() {

    /**
     * Source of the form state, the field validation, the registration network status and the
     * loyalty check.
     */
    internal val registrationViewModel: RegistrationViewModel by viewModels()

    /**
     * Supplies the band sections for the page named by mBandPageName, which onCreate assigns.
     */
    internal val bandViewModel: BandViewModel by viewModels()

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var configManager: ConfigManager

    @Inject
    lateinit var userManager: UserManager

    @Inject
    lateinit var storeManager: StoreManager

    @Inject
    lateinit var appNavigator: AppNavigator

    @Inject
    lateinit var priceMapper: PriceMapper

    @Inject
    lateinit var productListTracker: ProductListTracker

    /**
     * Merged form-plus-bands state. It is assigned in onCreate and observed in onCreateView, so
     * reading it earlier would throw.
     */
    private lateinit var registrationState: LiveData<RegistrationState?>

    /**
     * Created on the first showLoading call and then only shown or hidden, so one dialog instance
     * is reused.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Only assigned in createBandsView, so onBandsChanged relies on the bands view factory having
     * run first.
     */
    internal lateinit var bandAdapter: BandAdapter
    private val mAnalyticsName: String = "User Registration"
    private val mAnalyticsScreenName: String = "create account"
    private val mPageType: String = "account"
    /**
     * Used both as the band page name and as the page name for tile analytics.
     */
    private val mBandPageName: String = "account-register-marketclub"

    /**
     * Read from the fragment arguments in onCreateView and used to label the sign-up analytics
     * event.
     */
    private lateinit var mSignUpEventTrigger: SignUpEventTriggerParamValue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Combines the registration state with the latest band sections
        val mediatorLiveData = MediatorLiveData<RegistrationState?>()
        // Latest non-null band sections, held here so a registration state that arrives later
        // still picks them up.
        var bands = listOf<BandSection?>()
        // Each new registration state is re-emitted with the stored bands attached. A null state
        // stays null.
        mediatorLiveData.addSource(registrationViewModel.registrationStateLiveData) { registrationState ->
            mediatorLiveData.value = registrationState?.copy(bands = bands)
        }

        mediatorLiveData.addSource(bandViewModel.bandSections) { bandSections ->
            bands = bandSections.filterIsInstance<BandSection>()
            // Bands only reach the output once a registration state exists. If bands arrive first,
            // the value is still null and stays null, and the next registration state copies the
            // stored bands in.
            mediatorLiveData.value = mediatorLiveData.value?.copy(bands = bands)
        }

        registrationState = mediatorLiveData
        bandViewModel.pageName = mBandPageName
        // Once the fragment first reaches the resumed state, attaches an empty observer to the
        // config LiveData, keeping that LiveData active for the fragment's lifecycle.
        lifecycleScope.launch {
            lifecycle.whenResumed {
                configManager.configLiveData.observe(this@RegistrationFragment) { }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The trigger is optional in the arguments. When it is absent, mSignUpEventTrigger stays
        // unassigned.
        requireArguments().getSerializable(CustomParam.SIGNUP_TRIGGER.label)
            ?.let { mSignUpEventTrigger = it as SignUpEventTriggerParamValue }
        return ComposeView(requireContext()).apply {
            // Keeps the composition alive until the view tree's lifecycle owner is destroyed
            // rather than when the view detaches.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )

            // Every new merged state calls setContent again, so the whole RegistrationScreen is
            // rebuilt from that state. Each field validates when it loses focus and updates the
            // view model on every value change.
            registrationState.observe(viewLifecycleOwner) {
                setContent {
                    TwlTheme {
                        RegistrationScreen(
                            registrationState = it!!,
                            showPromoEmails = true,
                            preferredStoresHeader = storeIcon,
                            promoEmailsHeader = marketingIcon,
                            bandsViewFactory = { context ->
                                createBandsView(context)
                            },
                            onBandsChanged = { bands ->
                                bandAdapter.submitList(bands)
                            },
                            onFirstNameFocusEvent = { focusState ->
                                if (!focusState.hasFocus) registrationViewModel.validateFirstName()
                            },
                            onFirstNameValueChangeEvent = registrationViewModel::updateFirstName,
                            onLastNameFocusEvent = { focusState ->
                                if (!focusState.hasFocus) registrationViewModel.validateLastName()
                            },
                            onLastNameValueChangeEvent = registrationViewModel::updateLastName,
                            onEmailFocusEvent = { focusState ->
                                if (!focusState.hasFocus) registrationViewModel.validateEmail()
                            },
                            onEmailValueChangeEvent = registrationViewModel::updateEmail,
                            onPasswordFocusEvent = { focusState ->
                                if (!focusState.hasFocus) registrationViewModel.validatePassword()
                            },
                            onPasswordValueChangeEvent = registrationViewModel::updatePassword,
                            onEditPreferredStoresClicked = {
                                openStorePicker()
                            },
                            onPromoEmailsChanged = {
                                registrationViewModel.toggleMarketingOptIn()
                            },
                            onTermsAndConditionsClicked = {
                                appNavigator.openTermsAndConditions(requireActivity())
                            },
                            onPrivacyPolicyClicked = {
                                appNavigator.openPrivacyPolicy(requireActivity())
                            },
                            onRegisterClicked = {
                                registrationViewModel.onRegisterClicked()
                            },
                            onSignInClicked = {
                                onSignIn()
                            }
                        )
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // subscribeUi uses viewLifecycleOwner, so it has to run here, after the view exists.
        activity?.setTitle(R.string.registration)
        subscribeUi()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen records another screen view and
        // refreshes the messaging token.
        analytics.googleTracker().trackScreen(mAnalyticsName)
        analytics.salesforceTracker().trackPageView(mAnalyticsName)
        val bundle = Bundle()
        bundle.putString("pageType", mPageType)
        analytics.firebaseTracker().trackFirebaseScreen(mAnalyticsScreenName, this, bundle)
        retrieveFirebaseToken()
    }

    @SuppressLint("InflateParams")
    internal fun createBandsView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_band_recycler, null, false)

        val bandAnalytics = BandAnalytics(analytics, mBandPageName, productListTracker)
        bandAdapter = BandAdapter(
            viewLifecycleOwner,
            priceMapper = priceMapper,
            tilesListener = createBandsViewCallback(bandAnalytics, context)
        )
        // BandAnalytics is created before the adapter because the tile listener needs it, so the
        // adapter is linked back only after construction.
        bandAnalytics.adapter = bandAdapter

        val layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return bandAdapter.getSpanSize(position)
            }
        }

        (view as? RecyclerView)?.apply {
            this.layoutManager = layoutManager
            adapter = bandAdapter
            // Keeps the list out of nested scrolling with its parent. The cast means a layout
            // whose root is not a RecyclerView is returned unconfigured.
            isNestedScrollingEnabled = false
            addItemDecoration(BandItemDecorator())
        }
        return view
    }

    /**
     * Taps on the registration page's tiles are tracked and then open what the tile links to.
     */
    private fun createBandsViewCallback(bandAnalytics: BandAnalytics, context: Context): TilesListener =
        object : TilesListener {
            // Records the tap before navigating, using the context the view was created with.
            override fun onTileSelect(tile: Tile) {
                bandAnalytics.trackTileSelect(tile)
                appNavigator.onTileSelect(context, tile)
            }

            override fun onTileConditionToggle(tile: Tile) {
            }
        }

    /**
     * Fetches the token asynchronously. On failure it logs the exception and leaves
     * userManager.firebaseToken as it was. On success it overwrites it with the result.
     */
    private fun retrieveFirebaseToken() {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(
                OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Timber.e("Fetching FCM registration token failed " + task.exception)
                        return@OnCompleteListener
                    }
                    userManager.firebaseToken = task.result
                }
            )
    }

    private fun subscribeUi() {
        registrationViewModel.registrationNetworkStatusLiveData.observe(
            viewLifecycleOwner
        ) {
            // A null resource or any status other than the three handled ones only hides the
            // progress dialog.
            when (it?.status) {
                Status.LOADING -> {
                    showLoading()
                }
                Status.SUCCESS -> {
                    registrationSuccess()
                }
                Status.FAILED -> {
                    handleRegistrationFailure(it.throwable)
                }
                else -> {
                    hideLoading()
                }
            }
        }
        registrationViewModel.loyaltyRegistrationCheckLiveData
            .observe(viewLifecycleOwner) {
                // Any status other than loading or success shows a dialog that cannot be
                // cancelled. Its OK button still reports authentication success, so a failed
                // loyalty check does not block the user from continuing.
                when (it.status) {
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.SUCCESS -> {
                        (activity as? OnAuthenticationStateChangedListener)?.onAuthenticationSucceeded()
                    }
                    else -> {
                        MaterialAlertDialogBuilder(requireContext())
                            .setMessage(R.string.loyalty_registration_failed_message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.button_ok) { _, _ ->
                                (activity as? OnAuthenticationStateChangedListener)?.onAuthenticationSucceeded()
                            }
                            .create().show()
                    }
                }
            }
    }

    /**
     * An already-used login gets its own dialog and stops here. Otherwise the activity, if it
     * implements OnErrorsListener, gets the parsed error data, or the generic error when there is
     * no throwable or nothing could be parsed.
     */
    private fun handleRegistrationFailure(throwable: Throwable?) {
        this.hideLoading()
        throwable?.let {
            val errors = it.getErrorData()
            //Email already registered
            if (errors?.errorClass.equals("DemandWare:LoginAlreadyInUseException")) {
                showEmailAlreadyRegisteredDialog()
                return
            }
        }
        val errorsListener = activity as? OnErrorsListener
        errorsListener?.onErrors(throwable?.getErrorData() ?: ErrorData.genericError)
    }

    /**
     * Back only dismisses the dialog and leaves the form as filled in. Sign in first asks the view
     * model to reset its network status and then switches to the login screen.
     */
    private fun showEmailAlreadyRegisteredDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.register_user_already_exists_title)
            .setMessage(R.string.register_user_already_exists_msg)
            .setCancelable(false)
            .setNegativeButton(R.string.back) { innerDialog, _ ->
                innerDialog.dismiss()
            }
            .setPositiveButton(R.string.sign_in) { _, _ ->
                registrationViewModel.resetNetworkStatus()
                onSignIn()
            }
            .create().show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to the request code openStorePicker passes (101) when the picker returns
        // result code 1001. Any other result is ignored.
        if (requestCode == 101 && resultCode == 1001) {
            registrationViewModel.preferredStoresUpdated()
        }
    }

    internal fun openStorePicker() {
        activity?.let {
            startActivityForResult(
                Intent(it, StorePickerActivity::class.java),
                101
            )
            // Applies the slide-up transition to the activity as the picker starts.
            it.overridePendingTransition(R.anim.slide_up, R.anim.fade_out)
        }
    }

    private fun showLoading() {
        val progressDialog = progressDialog
        if (progressDialog != null) {
            progressDialog.show()
        } else {
            // The dialog has an empty title and indeterminate progress.
            this.progressDialog = ProgressDialog.show(
                activity,
                "",
                "Creating Account. Please wait...",
                true
            )
        }
    }

    private fun hideLoading() {
        try {
            // hide rather than dismiss keeps the dialog for reuse by showLoading. Any exception
            // thrown while hiding is ignored.
            progressDialog?.hide()
        } catch (e: Exception) {
            // do nothing
        }
    }

    /**
     * Does nothing unless the hosting activity implements LoginFragment.Callbacks.
     */
    internal fun onSignIn() {
        (activity as? LoginFragment.Callbacks)?.showLogin()
    }

    private fun registrationSuccess() {
        this.hideLoading()

        // Both loyalty flags must be on for the loyalty dialog type. For example, loyalty enabled
        // with auto-enrol off gives DEFAULT.
        val type = if (configManager.isLoyaltyEnabled() && configManager.isLoyaltyAutoEnrolEnabled) {
            RegistrationSuccessDialog.RegistrationSuccessType.MARKETCLUB
        } else {
            RegistrationSuccessDialog.RegistrationSuccessType.DEFAULT
        }
        val successDialog = RegistrationSuccessDialog(type) {
            // The same condition is checked again when the dialog's callback runs. With loyalty,
            // the result then arrives through loyaltyRegistrationCheckLiveData in subscribeUi.
            // Without it, the activity is told authentication succeeded straight away.
            if (configManager.isLoyaltyEnabled() && configManager.isLoyaltyAutoEnrolEnabled) {
                registrationViewModel.verifyLoyaltyValid()
            } else {
                (activity as? OnAuthenticationStateChangedListener)?.onAuthenticationSucceeded()
            }
        }
        // The dialog is only shown when a fragment manager is available.
        fragmentManager?.let { successDialog.show(it, "RegistrationSuccessDialog") }


        // On Registration success
        val firebaseTracker = analytics.firebaseTracker()
        // The sign-up event carries the page type as category and the trigger label, lowercased
        // with the default locale, as both the event label and the sign-up trigger parameter, with
        // method "email".
        val params = Bundle()
        params.putString("eventCategory", mPageType)
        params.putString(
            "eventLabel",
            mSignUpEventTrigger.label.lowercase(Locale.getDefault())
        )
        params.putString(CustomParam.SIGNUP_METHOD.label, "email")
        params.putString(
            CustomParam.SIGNUP_TRIGGER.label,
            mSignUpEventTrigger.label.lowercase(Locale.getDefault())
        )
        firebaseTracker.trackEvent("sign_up", params)
        // User properties are set for a new account: signed in, no wishlist, size zero.
        analytics.firebaseTracker().setUserProperty("account_state", "Signed in")
        analytics.firebaseTracker().setUserProperty("has_wishlist", "No")
        analytics.firebaseTracker()
            .setUserProperty("wishlist_size", "0")
    }

    companion object {

        /**
         * Stores the trigger under the same key onCreateView reads, so fragments built through
         * this factory always have it.
         */
        fun newInstance(signUpEventTrigger: SignUpEventTriggerParamValue): RegistrationFragment {
            val args = Bundle()
            val fragment = RegistrationFragment()
            args.putSerializable(CustomParam.SIGNUP_TRIGGER.label, signUpEventTrigger)
            fragment.arguments = args
            return fragment
        }
    }
}
