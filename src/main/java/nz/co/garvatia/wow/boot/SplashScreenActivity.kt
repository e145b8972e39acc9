/*
 * Runs the app's startup gate. It asks the view model for a startup status. LOADING, ERROR,
 * NETWORK_ERROR and MAINTENANCE each get their own handling, and any other status goes through a
 * forced in-app update check before app-level components are initialised.
 * performSplashScreenChecks then picks one destination in order: the forced-update screen, a
 * stored redirect intent, a warehouse deep link dispatched by the view model, a token refresh for
 * a loyalty onboarding notification, or the main screen. The LiveData observers registered in
 * onCreate drive every step, so fetchGepStatus must run after they exist. Retry buttons loop back
 * through fetchGepStatus, and non-OK update results loop back through checkForUpdate.
 */
package nz.co.garvatia.wow.boot

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.ProgressBar
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.deeplinkdispatch.DeepLinkHandler
import com.airbnb.deeplinkdispatch.DeepLinkResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.drateza.analytics.Analytics
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.middleware.session.AppSession
import com.synovo.common.logging.LogManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.HomeScreenAction
import nz.co.garvatia.wow.MainActivity
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.WarehouseApp
import nz.co.garvatia.wow.dialogs.MaintenanceModeDialogFragment
import nz.co.garvatia.wow.dialogs.MaintenanceModeDialogFragment.IMaintenanceDialogEvents
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub
import nz.co.garvatia.wow.infrastructure.managers.WeldeVexManager
import nz.co.garvatia.wow.managers.CheckoutStateManager
import nz.co.garvatia.wow.managers.impl.UserManager
import nz.co.garvatia.wow.permissions.PermissionHandler
import nz.co.garvatia.wow.screens.UpdateActivity
import nz.co.garvatia.wow.screens.deeplink.AppDeepLinkModule
import nz.co.garvatia.wow.screens.deeplink.isEmailDeepLink
import nz.co.garvatia.wow.screens.deeplink.isWarehouseUrl
import nz.co.garvatia.wow.utils.getEmailText
import timber.log.Timber

/**
 * Implements the maintenance dialog callback so that a back press in that dialog closes the splash
 * screen.
 */
@AndroidEntryPoint(AppCompatActivity::class)
@DeepLinkHandler(AppDeepLinkModule::class)
class SplashScreenActivity : Hilt_SplashScreenActivity(), IMaintenanceDialogEvents {
    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var analyticsHub: AnalyticsHub

    @Inject
    lateinit var appSession: AppSession

    @Inject
    lateinit var configManager: ConfigManager

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var checkoutStateManager: CheckoutStateManager

    @Inject
    lateinit var permissionHandler: PermissionHandler
    /**
     * Set only in onCreate, and only when the wrapped extra resolves to an activity in this
     * package. performSplashScreenChecks starts it in place of the default destination.
     */
    private var splashRedirectIntent: Intent? = null

    @Inject
    lateinit var logManager: LogManager
    private var container: ConstraintLayout? = null
    private var pbLoading: ProgressBar? = null
    private val splashScreenViewModel: SplashScreenViewModel by viewModels()
    /**
     * Created in onCreate before fetchGepStatus starts the chain, so checkForUpdate and onResume,
     * which runs after onCreate, find it initialised.
     */
    private lateinit var appUpdateManager: AppUpdateManager
    /**
     * Stays null when newInstance returns null, because the assignment goes through a safe call.
     */
    private var maintenanceModeDialog: MaintenanceModeDialogFragment? = null

    @Inject
    lateinit var userManager: UserManager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // A missing extra, or one that resolves to no activity or to another package, leaves
        // splashRedirectIntent null.
        intent.getParcelableExtra<Intent>(EXTRA_SPLASH_REDIRECT_INTENT)
            ?.takeIf { targetsOwnPackage(it) }
            ?.let {
                // Clearing these four grant flags means that starting the redirect later passes no
                // read, write, persistable or prefix URI grants from this activity.
                it.removeFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                )
                splashRedirectIntent = it
            }
        container = findViewById(R.id.cl_container)
        pbLoading = findViewById(R.id.pb_loading)
        appUpdateManager = AppUpdateManagerFactory.create(this)
        // LOADING shows progress. ERROR and NETWORK_ERROR show a non-cancelable dialog and hide
        // progress. MAINTENANCE shows the maintenance fragment. Any other value, null included,
        // falls to else and checkForUpdate.
        splashScreenViewModel.gepStatusState.observe(this) { gepStatusState ->
            when (gepStatusState) {
                AppStartupState.LOADING -> {
                    pbLoading?.show()
                }
                AppStartupState.ERROR -> {
                    showErrorDialog(
                        "Sorry, something isn\u2019t working at the moment",
                        "Please try again in few minutes time. If this continues to show please email us: support@shop.example",
                        gepStatusState!!
                    )
                    pbLoading?.hide()
                }
                AppStartupState.NETWORK_ERROR -> {
                    showErrorDialog(
                        "No Internet Connection",
                        "Please check that you are connected to a network",
                        gepStatusState!!
                    )
                    pbLoading?.hide()
                }
                AppStartupState.MAINTENANCE -> {
                    showAppMaintenanceMode()
                }
                else -> checkForUpdate()
            }
        }

        // Results arrive here after performDeeplink asks the view model to dispatch the launching
        // intent.
        splashScreenViewModel.deepLinkResult.observe(this, ::onDeepLinkResult)
        // Registered before fetchGepStatus so that a refresh started later by
        // performSplashScreenChecks is seen.
        observeRefreshUserToken()

        // Starts the whole chain; its outcome comes back through gepStatusState.
        fetchGepStatus()
    }

    /**
     * Returns false when no activity resolves. Otherwise it compares package names, so a redirect
     * resolving to another app's activity is dropped.
     */
    private fun targetsOwnPackage(redirect: Intent): Boolean {
        val target = redirect.resolveActivity(packageManager) ?: return false
        return target.packageName == packageName
    }

    /**
     * The observer is registered only when the launching intent has extras; with no extras a
     * refresh result is never acted on. notificationType and crmId are captured once here and
     * copied onto the MainActivity intent when the refresh reports true. A false value does
     * nothing.
     */
    private fun SplashScreenActivity.observeRefreshUserToken() {
        intent.extras?.let { bundle ->
            val notificationType = bundle.getString("notificationType")
            val crmId = bundle.getString("crmId")
            splashScreenViewModel.refreshUserTokenLiveData.observe(this) { isTokenRefreshed ->
                if (isTokenRefreshed) {
                    val homeIntent = Intent(this, MainActivity::class.java).apply {
                        putExtra("notificationType", notificationType)
                        putExtra("crmId", crmId)
                    }
                    this@observeRefreshUserToken.startActivity(homeIntent)
                    finish()
                }
            }
        }
    }

    /**
     * The Play immediate update flow starts only when all four hold: updates are enabled, an
     * update is available, force update is set and IMMEDIATE is allowed. Every other outcome,
     * including a failure to read update info, goes to initialiseApp.
     */
    private fun checkForUpdate() {
        if (configManager.isInAppUpdatesEnabled()) {
            val appUpdateInfoTask = appUpdateManager.appUpdateInfo
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                    configManager.isForceUpdate &&
                    appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                ) {
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        REQ_CODE_IN_APP_UPDATE
                    )
                } else {
                    initialiseApp()
                }
            }
            appUpdateInfoTask.addOnFailureListener {
                Timber.e(it, "Failed to check in-app-updates on startup.")
                initialiseApp()
            }
        } else {
            initialiseApp()
        }
    }

    /**
     * A cancelled or failed immediate update returns a non-OK code. Re-running the check starts
     * the flow again while the same conditions hold, or initialises the app otherwise.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_CODE_IN_APP_UPDATE && resultCode != Activity.RESULT_OK) {
            checkForUpdate()
        }
    }

    /**
     * With forced updates on, this resumes an immediate update that was already in progress, for
     * example after the user left during the update screen. A failure to read update info falls
     * back to a full checkForUpdate.
     */
    override fun onResume() {
        super.onResume()
        if (configManager.isInAppUpdatesEnabled() && configManager.isForceUpdate) {
            val appUpdateInfoTask = appUpdateManager.appUpdateInfo
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        REQ_CODE_IN_APP_UPDATE
                    )
                }
            }.addOnFailureListener {
                checkForUpdate() // If was checking for update, but got an error prior, continue check again
            }
        }
    }

    /**
     * Only ERROR and NETWORK_ERROR reach here. ERROR gets email and retry buttons, NETWORK_ERROR
     * gets retry only, and both retries call fetchGepStatus again. Because the dialog is
     * non-cancelable, it closes only through a button.
     */
    private fun showErrorDialog(
        errorTitle: String,
        errorMessage: String,
        appStartupState: AppStartupState
    ) {
        val dialogBuilder = MaterialAlertDialogBuilder(this)
        dialogBuilder.setTitle(errorTitle)
        dialogBuilder.setMessage(errorMessage)
        if (appStartupState == AppStartupState.ERROR) {
            dialogBuilder.setNegativeButton(getString(R.string.email_us)) { _, _ ->
                sendEmail()
                // Runs right after sendEmail launches its coroutine, so the email intent is
                // started once the log lookup finishes, after this finish call.
                finish()
            }
            dialogBuilder.setPositiveButton(getString(R.string.retry)) { _, _ ->
                fetchGepStatus()
            }
        }
        if (appStartupState == AppStartupState.NETWORK_ERROR) {
            dialogBuilder.setPositiveButton(getString(R.string.retry)) { _, _ ->
                fetchGepStatus()
            }
        }
        dialogBuilder.setCancelable(false)
        dialogBuilder.show()
    }

    /**
     * The coroutine starts on Main and moves the log lookup to IO, capped at 3000 ms. On timeout
     * deviceLogUri is null and the email goes out with no attachment. Any exception while building
     * or starting the intent is logged and not rethrown.
     */
    private fun sendEmail() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val deviceLogUri = withContext(Dispatchers.IO) {
                    withTimeoutOrNull(LOG_MANAGER_TIMEOUT_MS) {
                        logManager.getDeviceLogsUri()
                    }
                }
                val intent = Intent(Intent.ACTION_SEND)
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.feedback_email)))
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_email_subject))
                deviceLogUri?.let {
                    intent.putExtra(Intent.EXTRA_STREAM, it)
                }
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    getEmailText(appSession)
                )
                intent.type = "message/rfc822"
                // Lets the receiving mail app read the attached log URI, when one was obtained.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(intent)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    private fun fetchGepStatus() {
        splashScreenViewModel.fetchGepStatus()
    }

    /**
     * When WarehouseApp.instance is null, component initialisation is skipped but routing still
     * runs.
     */
    private fun initialiseApp() {
        WarehouseApp.instance?.initialiseAppLevelComponents()
        performSplashScreenChecks()
    }

    /**
     * Launch analytics are logged here as well, so they are recorded on the maintenance path too.
     * If newInstance returns null, no dialog is shown.
     */
    private fun showAppMaintenanceMode() {
        logAppLaunchEventsAndSetVars()
        maintenanceModeDialog =
            MaintenanceModeDialogFragment.newInstance()?.apply {
                show(
                    supportFragmentManager,
                    MaintenanceModeDialogFragment::class.java.simpleName
                )
            }
    }

    private fun performSplashScreenChecks() {
        // orEmpty turns a missing extra into an empty string, which never matches
        // "loyaltyOnboard".
        val notificationType = intent.extras?.getString("notificationType").orEmpty()
        logAppLaunchEventsAndSetVars()
        // On a device at or above the configured minimum SDK, a forced update opens UpdateActivity
        // in a new task that clears this one. Title and message extras are added only when config
        // supplies them.
        if (configManager.isForceUpdate &&
            Build.VERSION.SDK_INT >= configManager.minimumSdkForUpdatePrompt
        ) {
            appSession.hasShownForcedUpgradeScreen = true
            val intent = Intent(this, UpdateActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            configManager.getForcedUpdateMessage()?.run {
                intent.putExtra("update_message", this)
            }
            configManager.getForcedUpdateTitle()?.run {
                intent.putExtra("update_title", this)
            }
            startActivity(intent)
            finish()
        } else splashRedirectIntent?.run {
            startActivity(this)
            finish()
        } ?: if (isDeeplink()) {
            performDeeplink()
        } else {
            // For a loyalty onboarding notification, the activity stays open until
            // refreshUserTokenLiveData reports true. observeRefreshUserToken then opens
            // MainActivity with the notification extras.
            if (notificationType == "loyaltyOnboard") {
                splashScreenViewModel.refreshUserToken()
            } else {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
    }

    /**
     * True only for non-null intent data that isWarehouseUrl accepts.
     */
    private fun isDeeplink(): Boolean {
        val url = intent.data
        return if (url != null && url.isWarehouseUrl()) {
            true
        } else {
            false
        }
    }

    /**
     * The isInitialized checks skip the user-state and has-shopped events when those lateinit
     * fields are unset, instead of throwing. Custom dimension 1 gets the same "Sign In" or "Guest"
     * value sent in the event.
     */
    private fun logAppLaunchEventsAndSetVars() {
        Timber.d("GroupByConfig->Splash->${configManager.groupByConfig?.customerId}")
        if (this::appSession.isInitialized) {
            val userState = if (appSession.isLoggedIn()) "Sign In" else "Guest"
            analytics.googleTracker().trackGAEvent("App Launch", "User State", userState)
            analytics.googleTracker().setCustomDimension(1, userState)
        }
        if (this::checkoutStateManager.isInitialized) {
            val hasShopped = if (checkoutStateManager.hasUserShoppedOnce()) "Yes" else "No"
            analytics.googleTracker().trackGAEvent("App Launch", "Has Shopped", hasShopped)
        }
        // The status is "Prominent" only when the deals channel is enabled and PUSH_NOTIFICATION,
        // which defaults to true, is set.
        val notificationStatus = if (subscribedToDeals()) "Prominent" else "None"
        analytics.googleTracker().trackGAEvent("App Launch", "Notifications", notificationStatus)
        analytics.googleTracker().trackScreen(SPLASH_SCREEN)
        analytics.salesforceTracker().trackPageView(SPLASH_SCREEN)
    }

    /**
     * Back closes the splash screen directly.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onMaintenanceDialogBackPressed() {
        finish()
    }

    /**
     * Log push notification tap.
     */
    private fun trackPushNotificationOpened() {
        analyticsHub.logPushNotificationClicked(intent)
    }

    /**
     * The user's cart is fetched silently when they are logged in or hold a valid token, before
     * the view model dispatches the link.
     */
    private fun performDeeplink() {
        trackPushNotificationOpened()
        if (appSession.isLoggedIn() || appSession.isValidToken()) {
            checkoutStateManager.fetchUserCartSilently()
        }
        splashScreenViewModel.performDeepLink(this)
    }

    /**
     * The campaign blacklist check runs first. When the dispatch was unsuccessful, MainActivity
     * opens as a fallback, and the URL is tracked unless it is an email deep link. Any exception
     * also opens MainActivity. The finally block calls finish in every case, including after the
     * campaign branch has already finished.
     */
    fun onDeepLinkResult(result: DeepLinkResult) {
        try {
            if (!handleIfUrlIsRedirectToCampaignPage()) {
                if (!result.isSuccessful) {
                    startActivity(Intent(this, MainActivity::class.java))
                }
                // Track on GA
                val urlString = result.uriString()
                if (urlString != null && !isEmailDeepLink(urlString)) {
                    analytics.googleTracker().trackGAEvent("Deep Link", "url", urlString)
                }
            }
        } catch (e: Exception) {
            startActivity(Intent(this, MainActivity::class.java))
            Timber.e(e, "Deeplink - error opening url")
        } finally {
            finish()
        }
    }

    /**
     * Checks if deeplink url is redirect to campaign page url.
     */
    private fun handleIfUrlIsRedirectToCampaignPage(): Boolean {
        // Matches when some blacklisted entry has the same path as this URL and the full URL
        // contains none of pmid, prefn, prefv or srule, ignoring case. For example, a blacklisted
        // path followed by "?pmid=5" is not redirected. On a match, MainActivity opens with the
        // HOME action.
        val url = intent.data
        Timber.d("Deeplink url is = ${url?.toString()}")
        Timber.d("Campaign url blacklist = ${WeldeVexManager.deeplinkCampaignPageBlacklist}")
        if (url != null) {
            with(url.toString()) {
                if (isNotEmpty() && WeldeVexManager.deeplinkCampaignPageBlacklist.any {
                    // Inside with, contains is called on the URL string, and the inner it names
                    // the parameter being tested, shadowing the blacklist entry.
                    it.path == url.path && listOf(
                        "pmid", "prefn", "prefv", "srule"
                    ).none { contains(it, ignoreCase = true) }
                }
                ) {
                    startActivity(
                        Intent(
                            this@SplashScreenActivity,
                            MainActivity::class.java
                        ).apply { action = HomeScreenAction.HOME.value }
                    )
                    finish()
                    return true
                }
            }
        }
        return false
    }

    /**
     * Takes a String so that result.uriString() can be tested, then applies the imported Uri
     * extension.
     */
    private fun isEmailDeepLink(url: String): Boolean {
        val uri = Uri.parse(url)
        return uri.isEmailDeepLink()
    }

    private fun subscribedToDeals(): Boolean {
        return permissionHandler.isNotificationChannelEnabled(R.string.deals_notifications_channel_id) &&
                sharedPreferences.getBoolean("PUSH_NOTIFICATION", true)
    }

    /**
     * withRedirectIntent wraps a target intent as an extra, and onCreate starts it after the
     * checks, provided it resolves within this package. REQ_CODE_IN_APP_UPDATE links the update
     * flows to onActivityResult.
     */
    companion object {
        private const val EXTRA_SPLASH_REDIRECT_INTENT = "extra_splash_redirect"
        private const val REQ_CODE_IN_APP_UPDATE = 4321
        private const val LOG_MANAGER_TIMEOUT_MS = 3000L
        private const val SPLASH_SCREEN = "Splash Screen"
        fun withRedirectIntent(context: Context, redirectIntent: Intent): Intent {
            return Intent(context, SplashScreenActivity::class.java).apply {
                putExtra(EXTRA_SPLASH_REDIRECT_INTENT, redirectIntent)
            }
        }
    }
}
