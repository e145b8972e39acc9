/*
 * Background job that, for a logged-in user with wishlist price-drop notifications allowed,
 * refreshes the wishlist and posts notifications for products that have become cheaper. It returns
 * early when those preconditions fail and loads version info from the server if needed. It fetches
 * only when the feature flag is on and the current hour lies outside the configured quiet time.
 * Any exception yields failure.
 */
package nz.co.garvatia.wow.screens.wishlist

import android.content.Context
import android.content.SharedPreferences

import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.drateza.coreui.repositories.wishlist.WishlistRepository
import com.drateza.middleware.VersionInfo
import com.drateza.middleware.session.AppSession
import com.synovo.common.extensions.dtFormatterTwentyFourHours

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.permissions.PermissionHandler
import nz.co.garvatia.wow.shared.LocalNotificationHelper

import org.threeten.bp.LocalTime

import timber.log.Timber

@HiltWorker
class WishlistWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted workerParams: WorkerParameters,
    private val appSession: AppSession,
    private val configManager: ConfigManager,
    private val permissionHandler: PermissionHandler,
    private val wishlistRepository: WishlistRepository,
    private val localNotificationHelper: LocalNotificationHelper,
    private val sharedPreferences: SharedPreferences,
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        try {
            Timber.d("Wishlist now-for-less background precondition checks...")

            // Skipping the work counts as success, so only a thrown exception leads to
            // Result.failure.
            if (appSession.isLoggedIn.not()
                || isWishlistNowForLessNotificationSettingEnabled().not()
            ) {
                return Result.success()
            }

            // Version info is loaded first because shouldPullWishlistNowForLessData reads
            // configManager.versionInfo and returns false when it is absent.
            if (configManager.appInformationLoaded().not()) {
                Timber.d("Wishlist now-for-less loadVersionInfoFromServer...")
                configManager.loadVersionInfoFromServer()
            }

            Timber.d("Wishlist now-for-less POST loadVersionInfoFromServer...")

            if (configManager.isWishlistNowForLessEnabled() && shouldPullWishlistNowForLessData()) {
                Timber.d("Wishlist now-for-less background fetching wishlist...")
                // The fetch runs before the cheaper-product query. Passing
                // excludePreviouslyNotified = true leaves out products that have already been
                // notified.
                wishlistRepository.fetchUserWishList(true)
                wishlistRepository.getNowCheaperWishlistProducts(
                    excludePreviouslyNotified = true
                ).also {
                    Timber.d("Wishlist now-for-less background cheaper products: $it")
                    localNotificationHelper.generateWishlistPriceDropNotifications(it)
                }
            }

            return Result.success()
        } catch (e: Exception) {
            Timber.e(e)
        }

        // Reached only through the catch block, because both successful paths return earlier.
        return Result.failure()
    }

    private fun isWishlistNowForLessNotificationSettingEnabled(): Boolean {
        // Both the system notification channel and the in-app preference must allow the
        // notification. The preference counts as enabled when it has never been set.
        if (permissionHandler.isNotificationChannelEnabled(R.string.wishlist_price_drop_notifications_channel_id).not()) {
            return false
        }

        return sharedPreferences.getBoolean("PREF_WISHLIST_PRICE_DROP_NOTIFICATION", true)
    }

    /**
     * Returns true only when the alert config has both quiet times, both parse, and the current
     * hour lies strictly between the end hour and the begin hour; minutes are ignored. Example: a
     * quiet time of 21:00 to 07:00 gives hStart 21, hEnd 7 and the range 8..20, so a run at 14:xx
     * pulls data while runs at 07:xx or 21:xx do not. If the begin hour is below the end hour, the
     * range is empty and the result is false. Parse errors are swallowed and also give false.
     */
    private fun shouldPullWishlistNowForLessData(): Boolean {
        configManager.versionInfo?.let { versionInfo: VersionInfo ->
            versionInfo.appConfig?.wishlistNowForLessAlert?.let { alert ->
                val beginQuietTime = alert.beginQuietTime
                    ?: return false
                val endQuietTime = alert.endQuietTime
                    ?: return false

                try {
                    // Current time (hours)
                    val hour = LocalTime.now().hour
                    println("Current time Hour $hour")

                    // Quiet time range (hours)
                    val beginQuietTimeLocalTime = LocalTime.parse(beginQuietTime, dtFormatterTwentyFourHours)
                    val endQuietTimeLocalTime = LocalTime.parse(endQuietTime, dtFormatterTwentyFourHours)

                    val hStart = beginQuietTimeLocalTime.hour
                    val hEnd = endQuietTimeLocalTime.hour
                    println("Begin Quiet Hour $hStart")
                    println("End Quiet Hour $hEnd")

                    if (hStart < hEnd) {
                        println("Begin time after end time")
                    }
                    // Pull only when the current hour is outside the quiet time
                    if (hour in (hEnd + 1)..hStart - 1) {
                        return true
                    }
                } catch (ex: Exception) {
                }
            }
        }

        return false
    }

    companion object
}
