package nz.co.garvatia.wow.permissions

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.text.TextUtils

import androidx.core.app.NotificationManagerCompat

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import nz.co.garvatia.wow.R

class WarehousePermissionHandler(private val context: Context) : PermissionHandler {

    private val areNotificationsEnable: Boolean
        get() = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Returns true only if the channel is already enabled. Otherwise it shows the rationale dialog,
     * when its context is an activity, and returns false, whatever the user then does in settings.
     */
    override fun ensureNotificationChannelEnabled(channelId: String): Boolean {
        if (isNotificationChannelEnabled(channelId)) return true
        when {
            // With app notifications on, only the channel is off, so the dialog links to that
            // channel's settings. With them off, it links to the app-wide page.
            areNotificationsEnable -> {
                //Notification channel is disabled
                showNotificationsPermissionRationale(channelId)
            }
            else -> {
                //Notification is disabled for this app
                showNotificationsPermissionRationale()
            }
        }
        return false
    }

    /**
     * Here channelId is a string resource id, which is resolved to the actual channel id.
     */
    override fun isNotificationChannelEnabled(channelId: Int) =
            context.getString(channelId).let { isNotificationChannelEnabled(it) }

    private fun isNotificationChannelEnabled(channelId: String): Boolean {
        // If app-level notifications are off, every channel counts as disabled.
        if (!areNotificationsEnable) return false
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!TextUtils.isEmpty(channelId)) {
                // A missing NotificationManager also gives a null channel, which counts as
                // enabled.
                val notificationManager =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                val notificationChannel = notificationManager?.getNotificationChannel(channelId)

                // Only a channel explicitly set to IMPORTANCE_NONE counts as disabled
                !(notificationChannel != null && notificationChannel.importance == NotificationManager.IMPORTANCE_NONE)
            } else {
                //An empty channel id is treated as disabled
                false
            }
        } else {
            //Cannot check channel status so return true because
            //notification is enabled for app
            true
        }
    }

    /**
     * A null channelId opens the app-wide page. On API 26+ a channel id opens that channel's page.
     * Below 26 the package and uid go in plain string extras, because the Settings extra constants
     * start at API 26.
     */
    private fun goToNotificationSettings(channelId: String?) {
        Intent().apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (channelId == null) {
                    action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                } else {
                    action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
                    putExtra(Settings.EXTRA_CHANNEL_ID, channelId)!!
                }
                putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            } else {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra("app_package", context.packageName)
                putExtra("app_uid", context.applicationInfo.uid)
            }
            context.startActivity(this)
        }
    }

    /**
     * Cancel and back only dismiss. Only the positive button opens settings.
     */
    private fun showNotificationsPermissionRationale(channelId: String? = null) {
        if (context !is Activity) return
        MaterialAlertDialogBuilder(context)
                .setMessage(context.getString(R.string.notifications_disabled_rationale))
                .setCancelable(true)
                .setNegativeButton(R.string.button_cancel) { dialog, _ -> dialog.dismiss() }
                .setPositiveButton(R.string.go_to_settings) { dialog, _ ->
                    goToNotificationSettings(channelId)
                    dialog.dismiss()
                }
                .create()
                .show()
    }
}
