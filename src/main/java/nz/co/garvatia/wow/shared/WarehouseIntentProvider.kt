/*
 * Turns an incoming Marketing Cloud push message into the PendingIntents its notification fires
 * when it is tapped or dismissed. providePendingIntent reads the message's custom keys, picks a
 * target screen, and logs the receipt to the analytics hub and to Adobe. It then wraps the target
 * in the splash screen and a task back stack. provideDismissPendingIntent builds a broadcast to
 * DismissNotificationReceiver that carries the title and alert. Both methods share one counter,
 * which is bumped before each PendingIntent is created so that every PendingIntent gets its own
 * request code.
 */
package nz.co.garvatia.wow.shared

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.salesforce.marketingcloud.notifications.NotificationMessage
import com.drateza.analytics.Analytics
import java.util.Locale
import nz.co.garvatia.wow.HomeScreenAction
import nz.co.garvatia.wow.MainActivity
import nz.co.garvatia.wow.boot.SplashScreenActivity
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub
import nz.co.garvatia.wow.infrastructure.analytics.CustomParam
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue
import nz.co.garvatia.wow.infrastructure.pushnotifications.DismissNotificationReceiver
import nz.co.garvatia.wow.screens.deals.DealsListActivity
import nz.co.garvatia.wow.screens.deeplink.DeepLinkActivity
import nz.co.garvatia.wow.screens.login.LoginActivity
import nz.co.garvatia.wow.screens.master.MasterContentActivity
import nz.co.garvatia.wow.screens.orders.OrderHistoryActivity
import nz.co.garvatia.wow.screens.products.ProductDetailsActivity
import nz.co.garvatia.wow.screens.products.ProductListActivity
import nz.co.garvatia.wow.screens.scan.ScanLandingActivity
import nz.co.garvatia.wow.screens.stores.StoresMapActivity
import nz.co.garvatia.wow.screens.webviews.HtmlContentActivity
import timber.log.Timber

class WarehouseIntentProvider (
        private val context: Context,
        private val analyticsHub: AnalyticsHub,
        private val analytics: Analytics
): IntentProvider {

    /**
     * Request code for the next PendingIntent. It starts at 0, and the first intent built uses 1.
     * Distinct codes stop a newer notification's PendingIntent from matching, and so reusing, an
     * older one with an equal Intent.
     */
    private var pushRequestCode = 0

    @Synchronized private fun incrementPushRequestCode() {
        pushRequestCode += 1
    }

    /**
     * Builds the tap action for a notification. The screen depends on the message's custom keys,
     * and the fallback is MainActivity.
     */
    override fun providePendingIntent(notificationMessage: NotificationMessage): PendingIntent {

        val customKeys = notificationMessage.customKeys()
        var pageTitle = customKeys[NotificationCustomKey.PAGE_TITLE.value]
        val alert = notificationMessage.alert()
        // Both routing keys are lowercased with Locale.ROOT, so matching ignores case and does not
        // vary with the device locale. For example, "Orders" routes the same as "orders".
        val appTypeKey = customKeys[NotificationCustomKey.APPLINK.value]?.lowercase(Locale.ROOT)
        val typeKey = customKeys[NotificationCustomKey.TYPE.value]?.lowercase(Locale.ROOT)
        val search = customKeys[NotificationCustomKey.SEARCH.value]
        val productId = customKeys[NotificationCustomKey.PRODUCTID.value]
        val pageId = customKeys[NotificationCustomKey.PAGEID.value]

        // Branches are tried in order and the first match wins, so any recognised applink value
        // takes priority over the type key. For example, applink "deals" with type "product" opens
        // DealsListActivity. Each type branch also needs its id key. A type of "product" without a
        // product id falls through to the plain MainActivity.
        val targetIntent = when {

            appTypeKey == "orders" -> {
                Intent(context, OrderHistoryActivity::class.java)
            }

            appTypeKey == "scanner" -> {
                Intent(context, ScanLandingActivity::class.java)
            }

            appTypeKey == "storefinder" -> {
                Intent(context, StoresMapActivity::class.java)
            }

            appTypeKey == "wishlist" -> {
                Intent(context, MainActivity::class.java).apply {
                    action = HomeScreenAction.WISHLIST.value
                }
            }

            appTypeKey == "browse" -> {
                Intent(context, MainActivity::class.java).apply {
                    action = HomeScreenAction.BROWSE.value
                }
            }

            appTypeKey == "deals" -> {
                Intent(context, DealsListActivity::class.java)
            }

            appTypeKey == "account" -> {
                Intent(context, MainActivity::class.java).apply {
                    action = HomeScreenAction.ACCOUNT.value
                }
            }

            appTypeKey == "register" -> {
                Intent(context, LoginActivity::class.java).apply {
                    putExtra("isRegistration", true)
                    putExtra(CustomParam.SIGNUP_TRIGGER.label, SignUpEventTriggerParamValue.APPLINK)
                }
            }

            //CATEGORY
            typeKey == "category" && customKeys[NotificationCustomKey.CATEGORYID.value] != null -> {
                ProductListActivity.startingIntentWith(
                    customKeys[NotificationCustomKey.CATEGORYID.value],
                    context,
                    pageTitle
                )
            }

            //SEARCH
            typeKey == "search" && search != null -> {
                // The title is only shown when the message supplied a page title key.
                ProductListActivity.startingIntentForSearch(
                    search,
                    context,
                    pageTitle,
                    showTitle = pageTitle != null
                )
            }

            //PRODUCT
            typeKey == "product" && productId != null -> {
                ProductDetailsActivity.startingIntentWith(
                    context,
                    productId
                )
            }

            //HTML
            typeKey == "html" && customKeys[NotificationCustomKey.HTMLCONTENTID.value] != null -> {
                HtmlContentActivity.startingIntent(
                    context,
                    htmlContentId = customKeys[NotificationCustomKey.HTMLCONTENTID.value]
                )
            }

            //CONTENT PAGE
            typeKey == "pagelink" && pageId != null -> {
                MasterContentActivity.startingIntent(
                    pageId,
                    context,
                    pageTitle
                )
            }

            //URL
            typeKey == "url" && notificationMessage.url() != null -> {
                Intent(context, DeepLinkActivity::class.java).apply {
                    data = Uri.parse(notificationMessage.url())
                }
            }

            else -> {
                Intent(context, MainActivity::class.java)
            }
        }

        // This runs after the intent is built, so the screen builders above receive the raw
        // custom-key title, which may be null. The analytics calls and the push extras receive the
        // fallback title.
        if (pageTitle.isNullOrEmpty()) pageTitle = notificationMessage.title().orEmpty()

        analyticsHub.logPushNotificationReceived(pageTitle, alert)

        // The campaign name joins title and alert. A title "Sale" and an alert "Half price" give
        // "Sale - Half price".
        trackPushNotificationReceivedEventAdobe(notificationMessage.id(), "$pageTitle - $alert")

        // The push extras go on the inner target intent, which the splash screen redirects to, not
        // on the splash intent itself.
        val targetIntentWithAppSplash = SplashScreenActivity.withRedirectIntent(context, targetIntent.apply {
            // add nested intent extras
            putExtra("push_id", notificationMessage.id())
            putExtra("push_title", pageTitle)
            putExtra("push_message", alert)
        })

        // addNextIntentWithParentStack places the target's declared parent activities beneath it,
        // so Back from the opened screen goes to a parent rather than leaving the app.
        val stackBuilder = TaskStackBuilder.create(context).apply {
            addNextIntentWithParentStack(targetIntentWithAppSplash)
        }

        // increment request code in case multiple pending intents are required
        synchronized(stackBuilder) {
            incrementPushRequestCode()
            Timber.d("push_notif show - request code $pushRequestCode")
            // FLAG_ONE_SHOT lets the PendingIntent be sent only once, and FLAG_IMMUTABLE stops the
            // receiver of the PendingIntent from changing its extras.
            return stackBuilder.getPendingIntent(pushRequestCode,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        }
    }

    override fun provideDismissPendingIntent(notificationMessage: NotificationMessage): PendingIntent {

        // Here the fallback applies only when the key is absent. An empty page title is kept,
        // unlike the null-or-empty check in providePendingIntent.
        var pageTitle = notificationMessage.customKeys()[NotificationCustomKey.PAGE_TITLE.value]
        if (pageTitle == null) {
            pageTitle = notificationMessage.title().orEmpty()
        }
        val alert = notificationMessage.alert()

        val targetIntent = Intent(context, DismissNotificationReceiver::class.java).apply {
            // add nested intent extras
            putExtra("push_title", pageTitle)
            putExtra("push_message", alert)
        }

        // increment request code in case multiple pending intents are required
        synchronized(this) {
            incrementPushRequestCode()
            Timber.d("push_notif dismiss - request code $pushRequestCode")
            // The broadcast is built from the application context and shares the request-code
            // counter with the tap intents, so a tap intent and a dismiss intent never share a
            // code.
            return PendingIntent.getBroadcast(context.applicationContext,
                pushRequestCode, targetIntent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        }
    }

    /**
     * Sends an Adobe event whose payload nests the campaign id and name under "_garvatia" and
     * "pushNotificationReceived", with a fixed count of 1.
     */
    private fun trackPushNotificationReceivedEventAdobe(campaignId: String?, campaignName: String?) {

        val trackActionsCategory = mapOf(
            "_garvatia" to mapOf(
                "pushNotificationReceived" to mapOf(
                    "value" to 1,
                    "campaignId" to campaignId,
                    "campaignName" to campaignName
                )
            )
        )

        //send to Adobe
        analytics.adobeTracker().trackEvent(
                "commerce.pushNotificationReceived",
                trackActionsCategory,
                null
        )
    }

    companion object

}
