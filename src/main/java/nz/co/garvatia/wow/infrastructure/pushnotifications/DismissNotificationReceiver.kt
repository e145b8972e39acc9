/*
 * Receives the broadcast sent when a push notification is dismissed. It reports the notification
 * to analytics as ignored, using the title and message carried as intent extras.
 */
package nz.co.garvatia.wow.infrastructure.pushnotifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub
import timber.log.Timber

@AndroidEntryPoint(BroadcastReceiver::class)
class DismissNotificationReceiver : Hilt_DismissNotificationReceiver() {

    @Inject lateinit var sharedPreferences: SharedPreferences

    @Inject lateinit var analyticsHub: AnalyticsHub

    override fun onReceive(context: Context, intent: Intent) {
        // The Hilt-generated superclass performs field injection in onReceive, so this call must
        // come before analyticsHub is used.
        super.onReceive(context, intent)
        Timber.d("Notification was dismissed!")
        // Missing extras become empty strings, so the ignored event is still logged.
        val message = intent.getStringExtra("push_message") ?: ""
        val title = intent.getStringExtra("push_title") ?: ""

        analyticsHub.logPushNotificationIgnored(
            title,
            message
        )
    }
}
