/*
 * Sets up the Salesforce Marketing Cloud push SDK and passes push tokens and profile attributes to
 * it. Initialization creates a notification channel and a notification customizer for each
 * message, which attaches the tap and dismiss intents from IntentProvider. It then builds a
 * MarketingCloudConfig from string resources and hands it to SFMCSdk.configure. syncPushToken
 * fetches the Firebase token and passes it to setPushToken. The token, setAttribute and
 * clearAttribute calls reach the SDK only inside requestSdk callbacks.
 */
package nz.co.garvatia.wow.infrastructure.managers

import android.app.Application
import android.app.NotificationChannel
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.salesforce.marketingcloud.MCLogListener
import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.MarketingCloudSdk
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions
import com.salesforce.marketingcloud.notifications.NotificationManager
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkModuleConfig
import com.salesforce.marketingcloud.sfmcsdk.components.identity.Identity
import com.salesforce.marketingcloud.sfmcsdk.components.logging.LogLevel
import com.salesforce.marketingcloud.sfmcsdk.components.logging.LogListener
import javax.inject.Inject
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.shared.IntentProvider
import timber.log.Timber

class SalesForceMarketingCloudManager @Inject constructor(
    private val application: Application,
    private val intentProvider: IntentProvider
) {

    companion object

    fun init(app: Application) {
        // Any exception thrown while configuring is logged and swallowed, so a failing SDK setup
        // does not propagate to the caller.
        try {
            initSDK(application)
        } catch (e: Exception) {
            Timber.e(e, "Error while initializing SalesForce Marketing cloud sdk")
        }
    }

    private fun initSDK(application: Application) {
        // Both the unified SFMCSdk logger and the MarketingCloudSdk logger are limited to
        // error-level output.
        SFMCSdk.setLogging(LogLevel.ERROR, LogListener.AndroidLogger())
        MarketingCloudSdk.setLogLevel(Log.ERROR)

        val channelId: String = application.getString(R.string.deals_notifications_channel_id)
        val channelName: String = application.getString(R.string.deals_notifications_channel_name)
        // The channel is created before any notification is built, because the customizer below
        // sends every notification to this channel id.
        createNotificationChannel(application, channelId, channelName)
        val colour = ContextCompat.getColor(application, R.color.lick_red)

        // The lambda runs once per incoming push message and returns the builder the SDK displays.
        // colour and channelId are read once, at init, and captured.
        val notificationOptions = NotificationCustomizationOptions.create { context, notificationMessage ->
            val notificationBuilder = NotificationManager.getDefaultNotificationBuilder(context, notificationMessage, NotificationManager.createDefaultNotificationChannel(context), nz.co.garvatia.wow.R.drawable.twl_notification)
            notificationBuilder.setColor(colour)
            // Replaces the SDK default channel passed to the builder above with the deals channel
            // created earlier.
            notificationBuilder.setChannelId(channelId)

            // A null PendingIntent leaves the notification with no content intent. Otherwise the
            // intent is wrapped so the SDK can record the open for analytics before launching it.
            val pendingIntent = intentProvider.providePendingIntent(notificationMessage)
            pendingIntent?.let {
                notificationBuilder.setContentIntent(
                        NotificationManager.redirectIntentForAnalytics(context, it, notificationMessage, true)
                )
            }
            // A dismiss intent, when provided, fires when the user swipes the notification away. A
            // null result leaves no delete action.
            intentProvider.provideDismissPendingIntent(notificationMessage)?.let {
                notificationBuilder.setDeleteIntent(it)
            }
            // Removes the notification from the tray once it is tapped.
            notificationBuilder.setAutoCancel(true)
            notificationBuilder
        }

        MarketingCloudSdk.setLogListener(MCLogListener.AndroidLogListener())

        // Every identifier comes from a string resource. Proximity is switched off and both
        // analytics flags are switched on.
        val builder = MarketingCloudConfig.builder()
        with(builder) {
            setApplicationId(application.getString(R.string.salesForce_application_id))
            setAccessToken(application.getString(R.string.salesForce_access_token))
            setSenderId(application.getString(R.string.firebase_sender_id))
            setMarketingCloudServerUrl(application.getString(R.string.salesForce_marketing_cloud_server_url))
            setMid(application.getString(R.string.salesForce_mid))
            setAnalyticsEnabled(true)
            setPiAnalyticsEnabled(true)
            setProximityEnabled(false)
            setNotificationCustomizationOptions(notificationOptions)
        }

        val mcConfig = builder.build(application)

        // The Marketing Cloud config becomes the push module of the unified SFMCSdk configuration.
        val pushModuleConfig = SFMCSdkModuleConfig.Builder()
            .apply { this.pushModuleConfig = mcConfig }
            .build()

        // Status 1 means success, -1 means failure
        SFMCSdk.configure(application, pushModuleConfig) { initStatus ->
            when (initStatus.status) {
                // Status values other than 1 and -1 match no branch and are not logged.
                1 -> {
                    (Timber.d("SFMC init successful"))
                }
                -1 -> {
                    (Timber.e("SFMC init failed"))
                }
            }
        }

        // Once the SDK instance is delivered, logs the current push token and SDK state for
        // debugging.
        MarketingCloudSdk.requestSdk { sdk ->
            (Timber.d("TOKEN : ${sdk.pushMessageManager.pushToken}"))
            (Timber.d("SDKSTATE : ${sdk.sdkState}"))
        }
    }

    /**
     * Below API 26 nothing is created. If the system service is not a NotificationManager, the
     * safe cast yields null and no channel is registered.
     */
    private fun createNotificationChannel(application: Application, channelId: String, channelName: String) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = android.app.NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channelId, channelName, importance)
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            val notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as? android.app.NotificationManager
            notificationManager?.createNotificationChannel(channel)
        }
    }

    /**
     * The token fetch is asynchronous. Only a successful task forwards its result, and a failed
     * task is dropped without logging. The try block covers only exceptions thrown while starting
     * the request.
     */
    fun syncPushToken() {
        try {
            FirebaseMessaging.getInstance().token.addOnCompleteListener {
                if (it.isSuccessful) {
                    setPushToken(it.result)
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to fetch push token: ${e.message}")
        }

    }

    /**
     * Null or blank tokens are ignored. A valid token is set on the push message manager inside
     * the requestSdk callback, so it is applied when the SDK instance is delivered.
     */
    fun setPushToken(token: String?) {
        Timber.d("Setting up push token $token")
        token?.let { t ->
            if (t.isNotBlank()) {
                MarketingCloudSdk.requestSdk { sdk ->
                    Timber.d("Setting up push token $token")
                    sdk.pushMessageManager.setPushToken(t)
                }
            }
        }
    }

    /**
     * Null or blank keys are skipped. Otherwise the pair is stored as a profile attribute on the
     * SDK identity; for example, setAttribute("tier", "gold") sets tier to gold.
     */
    fun setAttribute(key: String?, value: String) {
        key?.let {
            if (it.isNotBlank()) {
                SFMCSdk.requestSdk { sdk ->
                    val identity: Identity = sdk.identity
                    Timber.d("attribute: $key, value: $value")
                    identity.setProfileAttribute(it, value)
                }
            }
        }
    }

    /**
     * Works like setAttribute: a null or blank key does nothing, and any other key is removed from
     * the identity profile.
     */
    fun clearAttribute(key: String?) {
        key?.let {
            if (it.isNotBlank()) {
                SFMCSdk.requestSdk { sdk ->
                    sdk.identity.clearProfileAttribute(it)
                }
            }
        }
    }
}
