/*
 * Schedules or cancels a unique periodic WorkManager job that runs WishlistWorker under a fixed
 * work name. It acts only when AppSession reports a logged-in user and the config toggle is on;
 * otherwise any job already scheduled stays as it is. The interval comes from ConfigManager and is
 * saved to preferences, so a later call can tell whether the schedule must be replaced.
 */
package nz.co.garvatia.wow.managers.impl

import android.app.Application
import android.content.SharedPreferences

import androidx.core.content.edit
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.drateza.middleware.session.AppSession

import java.util.concurrent.TimeUnit

import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.managers.WarehouseAppWorkManager
import nz.co.garvatia.wow.screens.wishlist.WishlistWorker

import timber.log.Timber

class WarehouseAppWorkManagerImpl(
    private val applicationContext: Application,
    private val configManager: ConfigManager,
    private val appSession: AppSession,
    private val sharedPreferences: SharedPreferences
) : WarehouseAppWorkManager {

    /**
     * Example: a saved interval of 0 and a config of 60 saves 60 and enqueues with REPLACE. A
     * second call with 60 finds the same value and uses KEEP, which leaves the existing schedule
     * and its next run untouched. A config of 0 cancels the job but leaves 60 saved.
     */
    override fun configureWishlistBackgroundWorker() {
        Timber.d("$TAG pre configureWishlistBackgroundWorker...")
        // user must be logged in, feature toggle must be on
        if (appSession.isLoggedIn() && configManager.isWishlistNowForLessEnabled()) {
            Timber.d("$TAG configureWishlistBackgroundWorker...")
            // fetch interval from config
            val minutes = configManager.getWishlistNowForLessIntervalMinutes()
            // an interval of 0 or less disables the worker
            if (minutes <= 0) {
                // cancel existing work
                WorkManager.getInstance(applicationContext)
                    .cancelUniqueWork("WishlistNowForLessBackgroundNotifications")
            } else {
                // needs to change interval now
                var needsChange = false

                // previously saved interval, 0 if none
                val sharedPrefInterval =
                    sharedPreferences.getLong(
                        "pref_wishlist_price_drop_notification_interval",
                        0L
                    )
                // only replace the scheduled work when the interval changed
                if (sharedPrefInterval != minutes) {
                    // set the interval!
                    sharedPreferences.edit {
                        putLong("pref_wishlist_price_drop_notification_interval", minutes)
                    }
                    needsChange = true
                }

                // The job runs only while the battery is not low.
                val constraints = Constraints.Builder()
                    .setRequiresBatteryNotLow(true)
                    .build()

                // WorkManager raises any period below its 15-minute minimum to that minimum, so a
                // configured 5 runs every 15 minutes while 5 is still the value saved.
                WorkManager.getInstance(applicationContext)
                    .enqueueUniquePeriodicWork(
                        "WishlistNowForLessBackgroundNotifications",
                        if (needsChange) {
                            ExistingPeriodicWorkPolicy.REPLACE
                        } else {
                            // KEEP still enqueues when no pending or running work with this name
                            // exists, for example after the cancel above. Re-enabling at the saved
                            // interval therefore starts the job again.
                            ExistingPeriodicWorkPolicy.KEEP
                        },
                        PeriodicWorkRequest.Builder(
                            WishlistWorker::class.java,
                            minutes,
                            TimeUnit.MINUTES
                        )
                            .setConstraints(constraints)
                            .build()
                    )
            }
        }
    }

    companion object {
        /**
         * Prefix for this class's debug log lines.
         */
        private const val TAG = "Wishlist now-for-less background precondition"
    }
}
