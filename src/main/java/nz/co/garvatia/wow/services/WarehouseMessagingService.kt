/*
 * Receives Firebase Cloud Messaging pushes and token updates, and sends each message either to the
 * Marketing Cloud SDK or to the app's own handling. Dependencies come from the Hilt singleton
 * component through the nested entry point, which is looked up again on every getter call. If that
 * lookup throws, every getter returns null and the steps that need it are skipped. Marketing Cloud
 * pushes go to the SDK only when the stored push preference allows it. Other messages with a data
 * payload go to handleMessage, which can refresh the user token, show a notification and ask the
 * home screen to reload.
 */
package nz.co.garvatia.wow.services

import android.content.SharedPreferences
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.salesforce.marketingcloud.MarketingCloudSdk
import com.salesforce.marketingcloud.messages.push.PushMessageManager
import com.drateza.coreui.bus.RxEventBus
import com.drateza.coreui.bus.RxEvents
import com.drateza.middleware.session.AppSession
import com.synovo.common.rx.SchedulerProvider
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import io.reactivex.CompletableSource
import nz.co.garvatia.wow.infrastructure.managers.SalesForceMarketingCloudManager
import nz.co.garvatia.wow.managers.impl.UserManager
import nz.co.garvatia.wow.repository.UserRepository
import nz.co.garvatia.wow.shared.LocalNotificationHelper
import timber.log.Timber

class WarehouseMessagingService : FirebaseMessagingService()  {

    /**
     * Any Throwable from the lookup becomes null, so callers must tolerate a missing component
     * instead of crashing.
     */
    private fun getEntryPoint(): LocalEntryPoint? {
        return try {
            EntryPointAccessors.fromApplication(applicationContext, LocalEntryPoint::class.java)
        } catch (t: Throwable) {
            null
        }
    }

    fun getSalesForceMarketingCloudManager(): SalesForceMarketingCloudManager? {
        return getEntryPoint()?.getSalesForceMarketingCloudManager()
    }

    fun getUserManager(): UserManager? {
        return getEntryPoint()?.getUserManager()
    }

    fun getUserRepository(): UserRepository? {
        return getEntryPoint()?.getUserRepository()
    }

    fun getSchedulerProvider(): SchedulerProvider? {
        return getEntryPoint()?.getSchedulerProvider()
    }

    fun getAppSession(): AppSession? {
        return getEntryPoint()?.getAppSession()
    }

    fun getLocalNotificationHelper(): LocalNotificationHelper? {
        return getEntryPoint()?.getLocalNotificationHelper()
    }

    fun getSharedPreferences() : SharedPreferences? {
        return getEntryPoint()?.getSharedPreferences()
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.d("From: ${remoteMessage.from}")
        Timber.d("Message Notification Body: ${remoteMessage.notification?.body}")

        when {
            // If a Marketing Cloud push arrives while the preference is false, this branch fails
            // and the message falls through to the data check below, so it can still reach
            // handleMessage.
            PushMessageManager.isMarketingCloudPush(remoteMessage) && pushNotificationEnabled() -> {
                // The SDK instance is delivered to this callback, and the message is handled there
                // rather than inline.
                MarketingCloudSdk.requestSdk { sdk ->
                    sdk.pushMessageManager.handleMessage(remoteMessage)
                }
            }
            remoteMessage.data.isNotEmpty() -> {
                Timber.d("Message data payload: ${remoteMessage.data}")
                handleMessage(remoteMessage)
            }
        }
    }

    /**
     * Called when received new Firebase device token
     *
     * @param token new Firebase device token
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // Send to SFMC
        Timber.d("New push token received")
        // The token goes to Marketing Cloud first and is then stored on the user manager; either
        // step is silently skipped when the entry point is unavailable.
        getSalesForceMarketingCloudManager()?.setPushToken(token)

        // Also update to associate user
        getUserManager()?.firebaseToken = token
    }

    // MARK - Private Methods
    private fun handleMessage(remoteMessage: RemoteMessage) {
        // Only the exact value "loyaltyOnboard" leads to any work; a missing key or any other type
        // is ignored.
        val notificationType = remoteMessage.data["notificationType"]
        val userRepository = getUserRepository()

        if (notificationType == "loyaltyOnboard" && userRepository != null) {
            userRepository.refreshUserToken()
                .andThen(CompletableSource {
                    getLocalNotificationHelper()?.createLoyaltyRegistrationNotification(this, remoteMessage)
                    getAppSession()?.shouldReloadHomeScreen = true

                    // fire event to reload home screen
                    RxEventBus.getInstance().post(RxEvents.RefreshHomepage())
                })
                .subscribeOn(requireNotNull(getSchedulerProvider()).io())
                .observeOn(requireNotNull(getSchedulerProvider()).ui())
                .subscribe(
                    {},
                    { throwable -> Timber.e(throwable) }
                )
        }
    }

    private fun pushNotificationEnabled() : Boolean {
        // A missing key counts as enabled because the default is true, while null preferences
        // count as disabled. So a never-set preference gives true, and a failed entry point gives
        // false.
        return getSharedPreferences()?.getBoolean("PUSH_NOTIFICATION", true) ?: false
    }

    /**
     * The system creates this service itself, so dependencies are fetched through this interface
     * instead of being injected.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface LocalEntryPoint {
        fun getAppSession(): AppSession

        fun getLocalNotificationHelper(): LocalNotificationHelper

        fun getSalesForceMarketingCloudManager(): SalesForceMarketingCloudManager

        fun getSchedulerProvider(): SchedulerProvider

        fun getSharedPreferences(): SharedPreferences

        fun getUserManager(): UserManager

        fun getUserRepository(): UserRepository
    }

}
