/*
 * Routes an incoming deep link and then closes itself. onCreate first records any push
 * notification open, then checks the campaign blacklist, which can send the user home and end
 * early. Otherwise DeepLinkDelegate dispatches the link, and MainActivity opens when dispatch
 * fails or throws. Dispatched urls go to analytics unless isEmailDeepLink flags them.
 */
package nz.co.garvatia.wow.screens.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf

import com.drateza.analytics.Analytics

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import nz.co.garvatia.wow.HomeScreenAction
import nz.co.garvatia.wow.MainActivity
import nz.co.garvatia.wow.boot.DeepLinkDelegate
import nz.co.garvatia.wow.infrastructure.managers.WeldeVexManager
import nz.co.garvatia.wow.managers.CheckoutStateManager

import timber.log.Timber

@AndroidEntryPoint(AppCompatActivity::class)
class DeepLinkActivity : Hilt_DeepLinkActivity() {

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var checkoutStateManager: CheckoutStateManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before routing so that the push extras are read and removed before the intent is
        // handled.
        trackPushNotificationOpened()

        val delegate = DeepLinkDelegate(AppDeepLinkModuleRegistry())
        try {
            // The early return skips the finish() below, because the helper has already finished
            // the activity.
            if (handleIfUrlIsRedirectToCampaignPage()) {
                return
            }

            delegate.dispatchFrom(this).apply {
                // A failed dispatch still opens MainActivity; this activity then finishes at the
                // end of onCreate.
                if (!this.isSuccessful) {
                    startActivity(Intent(this@DeepLinkActivity, MainActivity::class.java))
                }
                this.uriString()?.let {
                    if (!isEmailDeepLink(it)) {
                        analytics.googleTracker().trackGAEvent("Deep Link", "url", it)
                    } }
            }
        } catch (e: Exception) {
            // An exception from the blacklist check or from dispatch opens MainActivity and is
            // logged, and then the activity finishes as on the normal path.
            startActivity(Intent(this, MainActivity::class.java))
            Timber.e(e, "Deeplink - error opening url")
        }
        finish()
    }

    private fun trackPushNotificationOpened() {
        // Only intents that carry a push title are tracked. Removing the extras means a later read
        // of this same intent does not track it again.
        if (intent?.getStringExtra(PUSH_EXTRA_TITLE) != null) {
            val title = intent.getStringExtra(PUSH_EXTRA_TITLE)
            val message = intent.getStringExtra(PUSH_EXTRA_MESSAGE) ?: ""
            intent.removeExtra(PUSH_EXTRA_TITLE)
            if (message.isNotEmpty()) intent.removeExtra(PUSH_EXTRA_MESSAGE)

            // Joins title and message and keeps at most the first 100 characters; a 130-character
            // join keeps characters 0 to 99, and a missing message leaves the label ending in " -
            // ".
            val label: String = "$title - $message".let {
                if (it.length > 100) it.substring(0, 100) else it
            }

            analytics.firebaseTracker().trackEvent(
                FIREBASE_PUSH_NOTIFICATION_CLICKED,
                bundleOf(
                    FIREBASE_PUSH_NOTIFICATION_CATEGORY to FIREBASE_PUSH_NOTIFICATION_CATEGORY_NAME,
                    FIREBASE_PUSH_NOTIFICATION_EVENT_LABEL to label
                )
            )
        }
    }

    // Blacklisted campaign pages open the home screen unless the url carries filter or sort parameters.
    private fun handleIfUrlIsRedirectToCampaignPage(): Boolean {
        val data = intent.data
        Timber.d("Deeplink url is = $data")
        Timber.d("Campaign url blacklist = ${WeldeVexManager.deeplinkCampaignPageBlacklist}")
        val dataString: String? = data?.toString()

        if (data != null && !data.toString().isNullOrEmpty() && data.toString().isNotEmpty()) {
            WeldeVexManager.deeplinkCampaignPageBlacklist.forEach {
                // Matches when the path equals a blacklist entry's path and none of pmid, prefn,
                // prefv or srule appears anywhere in the url, ignoring case. So a blacklisted path
                // with ?srule=x still goes through normal dispatch.
                if (it.path == data.path && listOf("pmid", "prefn", "prefv", "srule").none { dataString?.contains(it, true) == true}) {
                    // The HOME action asks MainActivity to open on its home screen rather than on
                    // whatever it would show by default.
                    val intent = Intent(this, MainActivity::class.java).apply {
                        action = HomeScreenAction.HOME.value
                    }
                    startActivity(intent)
                    finish()
                    return true
                }
            } }

        return false
    }

    private fun isEmailDeepLink(url: String) : Boolean {
        return Uri
            .parse(url)
            .isEmailDeepLink()
    }

    companion object {
        private const val PUSH_EXTRA_TITLE = "push_title"
        private const val PUSH_EXTRA_MESSAGE = "push_message"
        private const val FIREBASE_PUSH_NOTIFICATION_CLICKED = "push_notif_clicked"
        private const val FIREBASE_PUSH_NOTIFICATION_CATEGORY = "eventCategory"
        private const val FIREBASE_PUSH_NOTIFICATION_CATEGORY_NAME = "Push Notification"
        private const val FIREBASE_PUSH_NOTIFICATION_EVENT_LABEL = "eventLabel"
    }

}
