/*
 * Shared base for the app's screens. onCreate subscribes to the login and logout events and routes
 * them to open hooks, setContentView wires the toolbar, drawer and navigation view found in the
 * layout, and onResume logs the screen view. Permission requests store their pending callback in a
 * field, launch a launcher registered at construction, and clear that field when the result
 * arrives. Other helpers route navigation through MainActivity or the app navigator, show dialogs
 * only while it is allowed, and build e-mail and live chat intents.
 */
package nz.co.garvatia.wow.shared

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.drateza.analytics.Analytics
import com.drateza.coreui.analytics.ProductListTracker
import com.drateza.coreui.bus.RxEventBus
import com.drateza.coreui.bus.RxEvents
import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.coreui.repositories.BrowseRepository
import com.drateza.coreui.wishlist.WishlistViewModel
import com.drateza.livechat.LiveChatConfiguration
import com.drateza.livechat.TwgLiveChatLib
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.domain.ProductSet
import com.drateza.middleware.session.AppSession
import com.facebook.appevents.AppEventsLogger
import com.google.android.material.navigation.NavigationView
import com.synovo.common.logging.LogManager
import com.synovo.common.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.HomeScreenAction
import nz.co.garvatia.wow.MainActivity
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.WarehouseApp
import nz.co.garvatia.wow.dialogs.LoginHalfCardFragment
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub
import nz.co.garvatia.wow.infrastructure.analytics.CustomParam
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue
import nz.co.garvatia.wow.infrastructure.helpers.ProgressHelper
import nz.co.garvatia.wow.infrastructure.managers.SalesForceMarketingCloudManager
import nz.co.garvatia.wow.infrastructure.managers.WeldeVexManager
import nz.co.garvatia.wow.managers.LoginManager
import nz.co.garvatia.wow.managers.LogoutManager
import nz.co.garvatia.wow.managers.impl.UserManager
import nz.co.garvatia.wow.permissions.PermissionHandler
import nz.co.garvatia.wow.permissions.PermissionHandlerDelegate
import nz.co.garvatia.wow.screens.account.AccountUpdateDialog
import nz.co.garvatia.wow.screens.login.LoginActivity
import nz.co.garvatia.wow.screens.products.ProductDetailParams
import nz.co.garvatia.wow.screens.products.ProductDetailsActivity
import nz.co.garvatia.wow.screens.search.SearchActivity
import nz.co.garvatia.wow.utils.ResourceManager
import nz.co.garvatia.wow.utils.getEmailText
import timber.log.Timber

/**
 * Base of the app's activities: the injected managers, the toolbar and navigation drawer, screen
 * analytics, sign-in, notification and runtime permissions, dialogs and e-mail.
 */
abstract class AbstractBaseActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, ICallbacks {

    /**
     * Set by the dependency injector. Reading any of these before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var userManager: UserManager
    @Inject lateinit var configManager: ConfigManager
    @Inject lateinit var schedulerProvider: SchedulerProvider
    @Inject lateinit var resourceManager: ResourceManager
    @Inject lateinit var salesForceMarketingCloudManager: SalesForceMarketingCloudManager
    @Inject lateinit var weldeVexManager: WeldeVexManager
    @Inject lateinit var loginManager: LoginManager
    @Inject lateinit var logoutManager: LogoutManager
    @Inject lateinit var logManager: LogManager
    @Inject lateinit var sharedPreferences: SharedPreferences
    @Inject lateinit var appNavigator: AppNavigator
    @Inject lateinit var cartManager: CartManager
    @Inject lateinit var analytics: Analytics
    @Inject lateinit var productListTracker: ProductListTracker
    @Inject lateinit var appSession: AppSession
    @Inject lateinit var priceMapper: PriceMapper
    @Inject lateinit var analyticsHub: AnalyticsHub
    @Inject lateinit var browseRepository: BrowseRepository
    @Inject lateinit var facebookTracker: AppEventsLogger

    /**
     * Created lazily on first access and kept across configuration changes.
     */
    val wishlistViewModel: WishlistViewModel by viewModels()
    val productAvailabilityViewModel: ProductAvailabilityViewModel by viewModels()

    /**
     * May be null. Every use goes through ?., and a null handler makes the channel checks below
     * count as disabled.
     */
    private val permissionHandler: PermissionHandler? by PermissionHandlerDelegate()

    /**
     * Subclasses assign this. setLoading does nothing until it is set.
     */
    var rootContainer: View? = null
    var drawer: DrawerLayout? = null
    /**
     * Only setToolbar assigns this, so it also becomes the support action bar.
     */
    var toolbar: Toolbar? = null
        private set
    private var navigationView: NavigationView? = null

    /**
     * Cleared in onDestroy. clear disposes all subscriptions, and the container can still take new
     * ones.
     */
    val compositeSubscription = CompositeDisposable()

    private var progressDialog: AlertDialog? = null
    /**
     * Created on the first setLoading(true) and reused afterwards.
     */
    private var progressHelper: ProgressHelper? = null

    /** Screen name sent to the trackers. */
    abstract val analyticsName: String

    /** Page name for Marketing Cloud when it differs from [analyticsName]. */
    open val salesForceAnalyticsName: String? = null

    /** When true, the screen view is logged on every resume. */
    open val autoLogScreenViewAnalytics: Boolean = true

    /**
     * State for the one pending notification request. A second request made before the result
     * arrives overwrites the first.
     */
    private var onNotificationsPermissionGranted: (() -> Unit)? = null
    private var notificationsChannelId: Int = 0
    private var showSettingsIfNotificationsDenied = false
    /**
     * Launchers must be registered before the activity starts, which is why they are created in
     * field initialisers during construction.
     */
    private val notificationsPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            val onGranted = onNotificationsPermissionGranted
            // The callback is taken and cleared before acting on the result, so a stale callback
            // cannot run on a later result.
            onNotificationsPermissionGranted = null
            if (granted) {
                // A granted permission is not enough: onGranted runs only if the channel is also
                // enabled.
                if (notificationChannelReady(notificationsChannelId)) onGranted?.invoke()
            } else if (showSettingsIfNotificationsDenied) {
                // If the permission is denied, the channel check runs only when the request asked
                // for settings.
                permissionHandler?.ensureNotificationChannelEnabled(getString(notificationsChannelId))
            }
        }

    private var onRuntimePermissionGranted: IPermissionCallback? = null
    private val runtimePermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            val callback = onRuntimePermissionGranted
            // Cleared first for the same reason as the notification callback.
            onRuntimePermissionGranted = null
            // An empty result, as from a cancelled request, counts as denied. A denial calls
            // nothing at all.
            if (results.isNotEmpty() && results.values.all { it }) callback?.onGuarantee()
        }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // Events are handled on the UI scheduler. An error is logged, and after an error RxJava
        // ends the stream, so later login and logout events are not received.
        compositeSubscription.add(
            RxEventBus.getInstance().eventBus
                .observeOn(schedulerProvider.ui())
                .subscribe({ event ->
                    when (event) {
                        is RxEvents.LoggedInEvent -> onLogin()
                        is RxEvents.LogoutEvent -> onLogout()
                    }
                }, { Timber.e(it) })
        )
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // The views are looked up after inflation, and a layout without them leaves these fields
        // null. Only this overload of setContentView wires them.
        findViewById<Toolbar?>(R.id.toolbar)?.let { setToolbar(it) }
        drawer = findViewById(R.id.drawer_layout)
        navigationView = findViewById<NavigationView?>(R.id.nav_view)?.also {
            it.setNavigationItemSelectedListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Example: with analyticsName "Cart" and no salesForceAnalyticsName, both trackers receive
        // "Cart".
        if (autoLogScreenViewAnalytics) {
            analytics.googleTracker().trackScreen(analyticsName)
            analytics.salesforceTracker().trackPageView(salesForceAnalyticsName ?: analyticsName)
        }
    }

    override fun onDestroy() {
        // The progress dialog is dismissed here so its window does not stay attached after the
        // activity is gone.
        compositeSubscription.clear()
        progressDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Called on the UI scheduler from the event bus subscription in onCreate.
     */
    open fun onLogin() {}

    open fun onLogout() {}

    fun setToolbar(toolbar: Toolbar) {
        this.toolbar = toolbar
        setSupportActionBar(toolbar)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow acts as back. Each handled item returns true, and any other
            // item falls through to super.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        if (item.itemId == R.id.action_search) {
            startActivity(Intent(this, SearchActivity::class.java))
            return true
        }
        if (item.itemId == R.id.action_cart) {
            appNavigator.showCart(this)
            analytics.googleTracker().trackGAEvent("Toolbar", "Cart Icon Clicked", "Cart")
            return true
        }
        if (item.itemId == R.id.go_to_help) {
            appNavigator.openHelp(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Only home and browse navigate. Every other item still closes the drawer and returns
        // true, so it is shown as selected.
        when (item.itemId) {
            R.id.nav_home -> goToMain(HomeScreenAction.HOME)
            R.id.nav_browse -> goToMain(HomeScreenAction.BROWSE)
        }
        drawer?.closeDrawer(GravityCompat.START)
        return true
    }

    /** Closes the navigation drawer after the screen under it changed. */
    fun syncNavDrawerState() {
        drawer?.closeDrawer(GravityCompat.START)
    }

    fun goToMain(homeScreenAction: HomeScreenAction) {
        MainActivity.launchMain(this, homeScreenAction)
    }

    fun openBarcodeScanner() {
        // The scanner is reached through MainActivity with the SCAN action, not started directly.
        goToMain(HomeScreenAction.SCAN)
    }

    fun openMyAccount() {
        goToMain(HomeScreenAction.ACCOUNT)
    }

    override fun openProductDetails(params: ProductDetailParams, isSearchResult: Boolean) {
        // Uses the id from params, falling back to the item's id. When both are null, nothing
        // opens.
        val productId = params.productId ?: params.itemGist?.productId ?: return
        startActivity(ProductDetailsActivity.startingIntentWith(this, productId))
        overridePendingTransition(R.anim.activity_enter_from_right, R.anim.hold)
    }

    // region product cells (ICallbacks)
    override val isLoggedIn: Boolean
        get() = appSession.isLoggedIn()

    override fun addToWishlist(productId: ItemGist, sourceRef: String) {
        // toProduct may return null, and in that case nothing is added.
        ItemGist.toProduct(productId)?.let { wishlistViewModel.addToWishList(it) }
    }

    override fun removeFromWishlist(productId: ItemGist, sourceRef: String?) {
        ItemGist.toProduct(productId)?.let { wishlistViewModel.removeFromWishlist(it) }
    }

    /** Keeps the product for WishlistViewModel.addToWishListPostLogin and offers sign-in. */
    override fun showLoginPrompt(signupTriggerParamValue: SignUpEventTriggerParamValue, itemGist: ItemGist) {
        // Must run before sign-in so the product is ready to be wishlisted once the user logs in.
        wishlistViewModel.setPostLoginWishListProduct(ItemGist.toProduct(itemGist))
        showSignUp(signupTriggerParamValue)
    }

    /** A master product is wishlisted by one of its variants, chosen on the product page. */
    override fun showMasterProductPrompt(itemGist: ItemGist) {
        openProductDetails(ProductDetailParams(itemGist = itemGist))
    }

    override fun openProductSet(productSet: ProductSet, position: Int?, sourceRef: String) {
        ItemGist.toProduct(productSet)?.let { appNavigator.openProductSet(this, it) }
    }
    // endregion

    fun showLogin(signUpEventTriggerParamValue: SignUpEventTriggerParamValue, requestCode: Int) {
        // LoginActivity reads the boolean extra to pick its mode: "isLogin" here, "isRegistration"
        // for registration.
        startLoginActivity("isLogin", signUpEventTriggerParamValue, requestCode)
    }

    fun showRegistration(signUpEventTriggerParamValue: SignUpEventTriggerParamValue, requestCode: Int = REQUEST_CODE_REGISTRATION) {
        startLoginActivity("isRegistration", signUpEventTriggerParamValue, requestCode)
    }

    private fun startLoginActivity(modeExtra: String, trigger: SignUpEventTriggerParamValue, requestCode: Int) {
        val intent = Intent(this, LoginActivity::class.java).apply {
            // REORDER_TO_FRONT brings an existing LoginActivity forward instead of stacking a new
            // one.
            flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            putExtra(modeExtra, true)
            putExtra(CustomParam.SIGNUP_TRIGGER.label, trigger)
        }
        @Suppress("DEPRECATION")
        startActivityForResult(intent, requestCode)
        overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.hold)
    }

    /** Offers sign-in or registration in a half card. */
    override fun showSignUp(signUpEventTriggerParamValue: SignUpEventTriggerParamValue, resultLauncher: ActivityResultLauncher<*>?) {
        showDialog(LoginHalfCardFragment.newInstance(signUpEventTriggerParamValue))
    }

    fun showAccountUpdateDialog(updateLoyalty: Boolean) {
        showDialog(AccountUpdateDialog.newInstance(activeJoin = updateLoyalty))
    }

    fun showDialog(dialogFragment: DialogFragment?) {
        // Showing a dialog after the state is saved makes its commit throw IllegalStateException,
        // so the call is skipped then and while the activity is finishing. The class name is used
        // as the tag.
        if (dialogFragment == null || isFinishing || supportFragmentManager.isStateSaved) return
        dialogFragment.show(supportFragmentManager, dialogFragment.javaClass.simpleName)
    }

    fun showAlertDialog(
        title: String?,
        message: String?,
        negativeLabel: String?,
        positiveLabel: String? = null,
        onPositive: ((DialogInterface, Int) -> Unit)? = null,
    ) {
        AlertDialog.Builder(this).apply {
            setTitle(title)
            setMessage(message)
            // The negative button only dismisses. A positive button is added only when it has a
            // label.
            setNegativeButton(negativeLabel) { dialog, _ -> dialog.dismiss() }
            if (positiveLabel != null) setPositiveButton(positiveLabel) { dialog, which -> onPositive?.invoke(dialog, which) }
        }.show()
    }

    fun showProgressDialog() {
        // Skipped when a dialog is already showing, so repeated calls never stack dialogs.
        if (progressDialog?.isShowing == true || isFinishing) return
        progressDialog = AlertDialog.Builder(this)
            .setView(ProgressBar(this))
            .setCancelable(false)
            .show()
    }

    fun hideProgressDialog() {
        // Setting the field to null lets the next showProgressDialog build a new dialog.
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * Disables the screen's views while work runs. Its JVM name differs from the setter of
     * WHBaseActivity's isLoading.
     */
    @JvmName("showLoading")
    fun setLoading(loading: Boolean) {
        val root = rootContainer ?: return
        // The helper is bound to the root container and reused. It is never rebuilt, even if the
        // container changes later.
        val helper = progressHelper ?: ProgressHelper(this, root, null).also { progressHelper = it }
        if (loading) helper.showProgress() else helper.hideProgress()
    }

    fun hideKeyboard() {
        // With nothing focused there is no window token, so nothing happens.
        val view = currentFocus ?: return
        (getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    // region push notifications
    fun pushNotificationEnabled(): Boolean = sharedPreferences.getBoolean(PREF_PUSH_NOTIFICATION, true)

    /** Stores the deals subscription and applies it to the push topics and Marketing Cloud. */
    fun subscribeToDealsPushNotification(enable: Boolean = pushNotificationEnabled()) {
        // The KTX edit applies the change asynchronously.
        sharedPreferences.edit { putBoolean(PREF_PUSH_NOTIFICATION, enable) }
        // The app instance may be null, and then only the preference is stored.
        WarehouseApp.instance?.subscribeToDealsPushNotifications(enable)
    }

    fun backInStockNotificationEnabled(): Boolean =
        sharedPreferences.getBoolean(PREF_BACK_IN_STOCK_NOTIFICATION, true) &&
            permissionHandler?.isNotificationChannelEnabled(R.string.stock_online_availability_notifications_channel_id) == true

    fun wishlistNowCheaperNotificationEnabled(): Boolean =
        sharedPreferences.getBoolean(PREF_WISHLIST_NOTIFICATION, true) &&
            permissionHandler?.isNotificationChannelEnabled(R.string.wishlist_price_drop_notifications_channel_id) == true

    fun requestDealsNotificationsPermission(showSettingsIfDenied: Boolean, onGranted: () -> Unit) =
        requestNotificationsPermission(R.string.deals_notifications_channel_id, showSettingsIfDenied, onGranted)

    fun requestWishlistNotificationsPermission(onVendorNotificationsView: Boolean, onGranted: () -> Unit) =
        requestNotificationsPermission(R.string.wishlist_price_drop_notifications_channel_id, !onVendorNotificationsView, onGranted)

    fun requestBackInStockNotificationsPermission(showSettingsIfDenied: Boolean, onGranted: () -> Unit) =
        requestNotificationsPermission(R.string.stock_online_availability_notifications_channel_id, showSettingsIfDenied, onGranted)

    private fun requestNotificationsPermission(channelId: Int, showSettingsIfDenied: Boolean, onGranted: () -> Unit) {
        // POST_NOTIFICATIONS exists only from API 33. Older devices, and devices that already
        // granted it, go straight to the channel check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            notificationsChannelId = channelId
            showSettingsIfNotificationsDenied = showSettingsIfDenied
            onNotificationsPermissionGranted = onGranted
            // The state is stored before launching, because the launcher's callback reads it back.
            notificationsPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else if (notificationChannelReady(channelId)) {
            // onGranted runs only if the channel is enabled.
            onGranted()
        }
    }

    private fun notificationChannelReady(channelId: Int): Boolean =
        permissionHandler?.ensureNotificationChannelEnabled(getString(channelId)) == true
    // endregion

    // region runtime permissions
    fun checkShowLocationPermission(callback: IPermissionCallback) =
        requestRuntimePermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), callback)

    fun checkShowCameraPermission(callback: IPermissionCallback) =
        requestRuntimePermissions(arrayOf(Manifest.permission.CAMERA), callback)

    fun checkTakePhotoPermissions(precheckMessage: CharSequence, deniedMessage: CharSequence, onGranted: () -> Unit) =
        requestPhotoPermissions(arrayOf(Manifest.permission.CAMERA), precheckMessage, deniedMessage, onGranted)

    fun checkPickPhotoPermission(precheckMessage: CharSequence, deniedMessage: CharSequence, onGranted: () -> Unit) =
        requestPhotoPermissions(arrayOf(readImagesPermission), precheckMessage, deniedMessage, onGranted)

    fun checkExternalStoragePermission(callback: IPermissionCallback) =
        requestRuntimePermissions(arrayOf(readImagesPermission), callback)

    private val readImagesPermission: String
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE

    /**
     * Holds the grant callback and the denial message until the photo launcher returns.
     */
    private var photoPermissionRequest: Pair<() -> Unit, CharSequence>? = null
    private val photoPermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            val (onGranted, deniedMessage) = photoPermissionRequest ?: return@registerForActivityResult
            photoPermissionRequest = null
            // All permissions must be granted. Otherwise the user sees the denial message in a
            // dialog.
            if (results.isNotEmpty() && results.values.all { it }) {
                onGranted()
            } else {
                AlertDialog.Builder(this).setMessage(deniedMessage).setPositiveButton(android.R.string.ok, null).show()
            }
        }

    /** Asks for the photo permissions, first explaining why with [precheckMessage] when Android suggests it. */
    private fun requestPhotoPermissions(permissions: Array<String>, precheckMessage: CharSequence, deniedMessage: CharSequence, onGranted: () -> Unit) {
        if (permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
            // When the permissions are already held, the callback runs at once and nothing is
            // stored.
            onGranted()
            return
        }
        photoPermissionRequest = onGranted to deniedMessage
        // The launch waits for OK on the rationale dialog, so dismissing that dialog launches
        // nothing.
        if (permissions.any { shouldShowRequestPermissionRationale(it) }) {
            AlertDialog.Builder(this)
                .setMessage(precheckMessage)
                .setPositiveButton(android.R.string.ok) { _, _ -> photoPermissionLauncher.launch(permissions) }
                .show()
        } else {
            photoPermissionLauncher.launch(permissions)
        }
    }

    private fun requestRuntimePermissions(permissions: Array<String>, callback: IPermissionCallback) {
        if (permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
            // When the permissions are already held, the callback runs synchronously.
            callback.onGuarantee()
        } else {
            onRuntimePermissionGranted = callback
            runtimePermissionLauncher.launch(permissions)
        }
    }
    // endregion

    // region e-mail, support and store
    fun openAppFeedback(subject: String? = null) {
        // lifecycleScope is cancelled when the activity is destroyed, so no e-mail is sent after
        // that.
        lifecycleScope.launch {
            val deviceLogUri = withContext(Dispatchers.IO) {
                // The log lookup runs on the IO dispatcher for at most 3000 ms. On timeout it
                // yields null, and the mail goes out without an attachment.
                withTimeoutOrNull(LOG_MANAGER_TIMEOUT_MS) { logManager.getDeviceLogsUri() }
            }
            // The caller's subject takes priority over the default feedback subject.
            sendEmail(getString(R.string.feedback_email), subject ?: getString(R.string.feedback_email_subject), getEmailText(appSession), deviceLogUri)
        }
    }

    fun openEmailCustomerSupport() {
        openEmail(getString(R.string.customer_support_email))
    }

    fun openEmail(emailAddress: String) {
        sendEmail(emailAddress, null, null, null)
    }

    private fun sendEmail(emailAddress: String, subject: String?, text: String?, attachment: Uri?) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            // This MIME type limits the chooser to apps that handle e-mail messages.
            type = "message/rfc822"
            putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAddress))
            subject?.let { putExtra(Intent.EXTRA_SUBJECT, it) }
            text?.let { putExtra(Intent.EXTRA_TEXT, it) }
            attachment?.let {
                putExtra(Intent.EXTRA_STREAM, it)
                // The read grant lets the chosen mail app open the log URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }
        try {
            // Errors such as having no app that can send are logged and not shown to the user.
            startActivity(Intent.createChooser(intent, null))
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    fun openLiveChat() {
        // Without a live chat configuration nothing opens. Missing fields are passed on as empty
        // strings.
        val liveChat = configManager.getSalesForceLiveChat() ?: return
        TwgLiveChatLib.instance().openLiveChat(
            this,
            LiveChatConfiguration(
                organisationId = liveChat.organisationId.orEmpty(),
                buttonId = liveChat.buttonId.orEmpty(),
                deploymentId = liveChat.deploymentId.orEmpty(),
                baseUrl = liveChat.baseUrlDomain.orEmpty(),
                urlContactSupport = configManager.helpSiteUrls?.urlContactSupport.orEmpty(),
                firstName = loginManager.firstName,
                lastName = loginManager.lastName,
                email = loginManager.email,
            )
        )
    }

    fun openPlayStoreDetails() {
        try {
            // An error, such as having no app that can handle the intent, is only logged.
            startActivity(configManager.intentPlaystore)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
    // endregion

    companion object {
        /**
         * This key is public, while the other preference keys are private.
         */
        const val PREF_PUSH_NOTIFICATION = "PUSH_NOTIFICATION"
        private const val PREF_BACK_IN_STOCK_NOTIFICATION = "PREF_PRODUCTS_AVAILABILITY_ALERT_NOTIFICATION"
        private const val PREF_WISHLIST_NOTIFICATION = "PREF_WISHLIST_PRICE_DROP_NOTIFICATION"
        private const val REQUEST_CODE_REGISTRATION = 898
        private const val LOG_MANAGER_TIMEOUT_MS = 3000L
    }
}
