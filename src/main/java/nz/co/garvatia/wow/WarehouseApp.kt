/*
 * Sets up the Hilt-injected Application and the process-wide services the rest of the app relies
 * on. onCreate runs only after super.onCreate() has filled the injected fields. It then publishes
 * the static instance, watches the process lifecycle, installs the global RxJava error handler and
 * starts the libraries in a fixed order. An event-bus subscription reacts to VersionInfoLoaded by
 * checking for a forced update and pushing configuration into the core UI library.
 * initialiseAppLevelComponents and subscribeToDealsPushNotifications are public and are not run
 * from onCreate, and WorkManager takes its configuration from here.
 */
package nz.co.garvatia.wow

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.hilt.work.HiltWorkerFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import com.google.firebase.messaging.FirebaseMessaging
import com.jakewharton.threetenabp.AndroidThreeTen
import com.drateza.analytics.Analytics
import com.drateza.analytics.TwgAnalyticsLib
import com.drateza.coreui.TwgCoreUiLib
import com.drateza.coreui.analytics.FirebaseAppErrorBuilder
import com.drateza.coreui.bus.RxEventBus
import com.drateza.coreui.bus.RxEvents
import com.drateza.livechat.LiveChatEventListener
import com.drateza.livechat.TwgLiveChatLib
import com.drateza.middleware.TwgMiddlewareLib
import com.drateza.middleware.services.WarehouseService
import com.drateza.middleware.services.WarehouseTokenizeService
import com.drateza.middleware.session.AppSession
import com.synovo.common.TwgCommonLib
import com.synovo.common.logging.LogManager
import com.synovo.productlisting.deals.TwgDealsLib
import dagger.hilt.android.HiltAndroidApp
import io.reactivex.plugins.RxJavaPlugins
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import javax.inject.Inject
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub
import nz.co.garvatia.wow.infrastructure.managers.AdobeExperiencePlatformManager
import nz.co.garvatia.wow.infrastructure.managers.WeldeVexManager
import nz.co.garvatia.wow.infrastructure.managers.FrescoManager
import nz.co.garvatia.wow.infrastructure.managers.SalesForceMarketingCloudManager
import nz.co.garvatia.wow.infrastructure.managers.TimberManager
import nz.co.garvatia.wow.managers.LoginManager
import nz.co.garvatia.wow.managers.WarehouseAppWorkManager
import nz.co.garvatia.wow.managers.impl.UserManager
import nz.co.garvatia.wow.modules.DealsModuleHandler
import nz.co.garvatia.wow.screens.UpdateActivity
import nz.co.garvatia.wow.shared.AppNavigator
import timber.log.Timber

@HiltAndroidApp(Application::class)
open class WarehouseApp : Hilt_WarehouseApp(), Configuration.Provider {

    @Inject
    lateinit var loginManager: LoginManager

    @Inject
    lateinit var appSession: AppSession

    // Managers
    @Inject lateinit var weldeVexManager: WeldeVexManager
    @Inject lateinit var logManager: LogManager
    @Inject lateinit var salesForceMarketingCloudManager: SalesForceMarketingCloudManager
    @Inject lateinit var adobeExperiencePlatformManager: AdobeExperiencePlatformManager
    @Inject lateinit var warehouseAppWorkManager: WarehouseAppWorkManager
    @Inject lateinit var configManager : ConfigManager
    @Inject lateinit var userManager : UserManager
    @Inject lateinit var appNavigator : AppNavigator

    @Inject
    lateinit var warehouseService: WarehouseService

    @Inject
    lateinit var warehouseTokenizeService: WarehouseTokenizeService

    @Inject
    lateinit var analytics: Analytics

    /**
     * The order matters: injection must finish before TimberManager uses logManager and before the
     * RxJava handler can reach analyticsHub.
     */
    override fun onCreate() {
        super.onCreate()
        // Until this line instance is null, also for the objects Hilt makes in super.onCreate().
        instance = this

        // Monitor the app lifecycle state
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleListener)

        TimberManager.init(logManager)

        // Setup the global Error Handler for RxJava
        RxJavaPlugins.setErrorHandler { e: Throwable ->
            Timber.e("Global exception handler for emitted error $e")
            // The description prefers the cause's text over the message, because RxJava often
            // wraps errors it could not deliver. For example, a wrapper around an IOException is
            // reported with the IOException's text, and the wrapper's message is used only when
            // there is no cause.
            analyticsHub.logFirebaseError(
                FirebaseAppErrorBuilder()
                    .event("rx_error")
                    .description(e.cause?.toString() ?: e.message)
                    .build())
        }

        // Loads the time-zone data ThreeTenABP needs, and must run before any zoned date-time is
        // created.
        AndroidThreeTen.init(this)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // A null store makes CookieManager use its default in-memory store. Installing it as the
        // JVM default lets HttpURLConnection-based clients share cookies and accept them from any
        // host.
        CookieHandler.setDefault(CookieManager(null, CookiePolicy.ACCEPT_ALL))

        // Setup global event listeners
        hookEventBusForUpdate()

        // Initialise SDKs used
        initialiseCommonModule()
        FrescoManager.init(this)
        salesForceMarketingCloudManager.init(this)
        initialiseLiveChatModule()
        initialiseDealsModule()
        initialiseMiddlewareModule()
        initialiseAnalyticsModule()
    }

    private fun initialiseMiddlewareModule() {
        TwgMiddlewareLib.init(this)
    }

    private fun initialiseAnalyticsModule() {
        TwgAnalyticsLib.init(this)
    }

    private fun initialiseDealsModule() {
        // One DealsModuleHandler instance is passed as both arguments, so both roles are served by
        // the same object.
        val dealsModuleHandler = DealsModuleHandler()
        TwgDealsLib.init(dealsModuleHandler, dealsModuleHandler)
    }

    /**
     * Starts the Adobe Experience Platform manager and schedules the wishlist background worker.
     * Unlike the SDK setup in onCreate, this waits for an explicit call.
     */
    fun initialiseAppLevelComponents() {
        adobeExperiencePlatformManager.init(this)
        warehouseAppWorkManager.configureWishlistBackgroundWorker()
    }

    private fun initialiseCommonModule() {
        TwgCommonLib.init(this)
    }

    private fun initialiseLiveChatModule() {
        // Each live chat outcome becomes a Google Analytics event with category "Live Chat" and
        // action "Start Chat", told apart only by the label. An unavailable chat with reason
        // "offline" is logged as "Unavailable - offline".
        TwgLiveChatLib.init(this, object : LiveChatEventListener {
            override fun onLiveChatConnect() {
                analytics.googleTracker()
                    .trackGAEvent("Live Chat", "Start Chat", "Success")
            }

            override fun onLiveChatInQueue() {
                analytics.googleTracker()
                    .trackGAEvent("Live Chat", "Start Chat", "In Queue")
            }

            override fun onLiveChatUnavailable(reason: String) {
                analytics.googleTracker()
                    .trackGAEvent("Live Chat", "Start Chat", "Unavailable - $reason")
            }
        })
    }

    /**
     * Subscribe to Deals Push Notifications - drops the old FirebaseMessaging topic, subscribes to or unsubscribes
     * from the current topic and sets or clears the SFMC push attribute.
     */
    fun subscribeToDealsPushNotifications(subscribe: Boolean) {
        Timber.d("subscribeToDealsPushNotification $subscribe")
        // The old topic is dropped on every call, whatever the flag, so any device still on it is
        // moved off it the first time this runs.
        val oldTopicKey = this.getString(R.string.firebase_default_topic)
        FirebaseMessaging.getInstance().unsubscribeFromTopic(oldTopicKey)
        val newTopicKey = this.getString(R.string.firebase_default_topic_v6_7)
        if (subscribe) {
            FirebaseMessaging.getInstance().subscribeToTopic(newTopicKey)
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(newTopicKey)
        }
        // Subscribing sets the attribute to "Yes", while unsubscribing clears it rather than
        // storing a different value.
        val salesForcePushKey = this.getString(R.string.salesForce_marketing_push_attribute)
        if (subscribe) {
            salesForceMarketingCloudManager.setAttribute(salesForcePushKey, "Yes")
        } else {
            salesForceMarketingCloudManager.clearAttribute(salesForcePushKey)
        }
    }

    /**
     * Builds a new Point on each read. If the display is null, getSize is skipped and the result
     * stays (0, 0).
     */
    val screenDimensions: Point
        get() {
            return Point().also {
                val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
                wm.defaultDisplay?.getSize(it)
            }
        }

    /**
     * Only VersionInfoLoaded is handled and every other event is ignored. Errors are logged, but
     * under RxJava rules an error ends this subscription, so later events would no longer arrive.
     */
    private fun hookEventBusForUpdate() {
        RxEventBus.getInstance().eventBus
                .subscribe({
                    when (it) {
                        is RxEvents.VersionInfoLoaded -> {
                            // The update check runs before the configuration is pushed, so a
                            // forced update is started even if the push that follows throws.
                            performAppUpdateCheck()
                            updateModuleConfigurations()
                        }
                    }
                }, { Timber.e(it) })
    }

    private fun updateModuleConfigurations() {
        TwgCoreUiLib.instance().coreUiConfiguration.let {
            // Copies the current flag into the core UI configuration and gives the core UI a
            // callback that reloads version info from the server.
            it.wishListConfiguration.wishListNowForLessEnabled = configManager.isWishlistNowForLessEnabled()
            it.onUpdateAppConfig = {
                configManager.loadVersionInfoFromServer()
            }
        }
    }

    private fun performAppUpdateCheck() {
        // All three conditions must hold. For example, with a force update on, in-app updates off
        // and a minimum SDK of 21, a device on API 30 is sent to UpdateActivity, but a device on
        // API 19 is not.
        if (configManager.isForceUpdate &&
                !configManager.isInAppUpdatesEnabled() &&
                Build.VERSION.SDK_INT >= configManager.minimumSdkForUpdatePrompt) {
            val intent = Intent(this, UpdateActivity::class.java)
            // NEW_TASK is required to start an activity from the application context. CLEAR_TASK
            // removes the existing task, so the user cannot go back past the update screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            // Each extra is added only when the config supplies a non-null value, so
            // UpdateActivity must cope with either one missing.
            configManager.getForcedUpdateMessage()?.let {
               intent.putExtra("update_message", it)
            }
            configManager.getForcedUpdateTitle()?.let {
                intent.putExtra("update_title", it)
            }
            startActivity(intent)
        }
    }

    companion object {
        @JvmField
        var instance: WarehouseApp? = null
    }

    /**
     * Read by workManagerConfiguration, so WorkManager builds its workers through Hilt and they
     * can receive injected dependencies.
     */
    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    @Inject
    lateinit var coreUiLib : TwgCoreUiLib

    @Inject lateinit var analyticsHub : AnalyticsHub

    /**
     * Supplies WorkManager with a configuration that uses the HiltWorkerFactory.
     */
    override val workManagerConfiguration: Configuration get() =
        Configuration.Builder()
                .setWorkerFactory(workerFactory)
                .build()

    /**
     * Logs when the app moves to the foreground or the background.
     */
    private val appLifecycleListener = object : LifecycleObserver {
        // ProcessLifecycleOwner sends ON_START and ON_STOP for the app as a whole rather than for
        // each activity, and ON_STOP arrives shortly after the last activity stops.
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onMoveToForeground() {
            Timber.d("Warehouse App Resumed.")
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onMoveToBackground() {
            Timber.d("Warehouse App Minimised.")
        }
    }
}
