/*
 * Builds analytics payloads for product lists, product clicks, push notifications, deal browsing
 * and app errors, and sends each through the Firebase, Google and Adobe trackers of the injected
 * Analytics object. The product list loggers turn each item into a Bundle with the extension
 * functions in AnalyticsHubKt and wrap those bundles in one e-commerce bundle. The push loggers
 * share a label of at most 100 characters and send their events through logFirebaseEvent. Clicks
 * are also sent to the Adobe tracker. logPushNotificationClicked changes the Intent it receives,
 * so what a second call with the same Intent does depends on the first call.
 */
package nz.co.garvatia.wow.infrastructure.analytics

import android.content.Intent
import android.os.Bundle
import com.drateza.analytics.Analytics
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.response.deals.Deal
import com.drateza.middleware.models.response.deals.DealCategoryListItem
import com.drateza.middleware.models.response.receipt.TransactionProduct
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealPromotionData
import nz.co.garvatia.wow.managers.LoginManager
import timber.log.Timber

/**
 * loginManager may be null, and only logFirebaseError reads it, so every other method works
 * without it.
 */
class AnalyticsHub(
    private val loginManager: LoginManager?,
    private val analytics: Analytics
) {

    fun logECommerceProductList(
        productListName: String,
        items: List<ItemGist>
    ) {
        // Positions are 1-based, so three items get indices 1, 2 and 3. The list is copied into an
        // ArrayList because putParcelableArrayList accepts only an ArrayList.
        val transformedItems: ArrayList<Bundle> =
            ArrayList(items.mapIndexed { index, item ->
                item.firebaseAnalyticsBaseItemGistBundle(index = index + 1)
            })

        val eCommerceBundle = generateECommerceBundle(
            productListName = productListName,
            transformedItems = transformedItems
        )
        this.analytics.firebaseTracker().trackEvent("view_item_list", eCommerceBundle)

    }

    fun logECommerceReceiptProductList(
        productListName: String,
        items: List<TransactionProduct>
    ) {
        // Uses the same 1-based indexing as logECommerceProductList, but receipt products use
        // their own bundle builder, which carries fewer fields.
        val transformedItems: ArrayList<Bundle> =
            ArrayList(items.mapIndexed { index, item ->
                item.firebaseAnalyticsBundle(index = index + 1)
            })

        val eCommerceBundle = generateECommerceBundle(
            productListName = productListName,
            transformedItems = transformedItems
        )

        this.analytics.firebaseTracker().trackEvent("view_item_list", eCommerceBundle)
    }

    /**
     * Both list loggers use this. An empty item list still produces a bundle with an empty items
     * array and the list name.
     */
    private fun generateECommerceBundle(
        productListName: String,
        transformedItems: ArrayList<Bundle>
    ): Bundle {
        val eCommerceBundle = Bundle()
        eCommerceBundle.putParcelableArrayList("items", transformedItems)
        eCommerceBundle.putString("item_list", productListName)
        return eCommerceBundle
    }

    fun logProductClick(
        itemGist: ItemGist,
        positionIndex: Int?,
        itemListName: String?
    ) {
        // The bundle is built without an index, so the index key is present only when
        // positionIndex is non-null. Unlike in the list loggers, the caller's position is used as
        // given, with no +1 shift.
        val itemData = itemGist.firebaseAnalyticsBaseItemGistBundle()
        positionIndex?.let {
            itemData.putInt("index", it)
        }
        val eCommerceBundle = Bundle()
        eCommerceBundle.putBundle("items", itemData)
        // itemListName may be null, and the key is then stored with a null value.
        eCommerceBundle.putString("item_list", itemListName)
        this.analytics.firebaseTracker().trackEvent("select_content", eCommerceBundle)
    }

    fun logProductIdClicked(productId: String, position: Int?, itemListName: String?) {
        // For callers that have only an id, the item bundle holds just item_id and an optional
        // index, and it is sent under the same event name as logProductClick.
        val itemData = Bundle().apply {
            putString("item_id", productId)
            position?.let { putInt("index", it) }
        }
        val eCommerceBundle = Bundle().apply {
            putBundle("items", itemData)
            putString("item_list", itemListName)
        }
        this.analytics.firebaseTracker().trackEvent("select_content", eCommerceBundle)
    }


    /**
     * The push-notification events below all go out through this method, and the bundle is passed
     * through unchanged.
     */
    fun logFirebaseEvent(eventName: String, params: Bundle) {
        this.analytics.firebaseTracker().trackEvent(eventName,
            params
        )
    }

    fun logPushNotificationReceived(title: String, message: String) {

        Timber.d("PushNotification - AnalyticsHub push received.")

        // The label is cut to its first 100 characters. For example, a 60-character title and a
        // 50-character message give 113 characters with the separator, which are cut to 100.
        val label = "$title - $message".let {
            if (it.length > 100) it.substring(0, 100) else it
        }
        val pushNotifReceivedBundle = Bundle().apply {
            putString(
                "eventCategory",
                "Push Notification"
            )
            putString("eventLabel", label)
            putBoolean("eventNonInteraction", true)
        }
        logFirebaseEvent(
            "push_notif_received",
            pushNotifReceivedBundle
        )
    }

    /**
     * Differs from logPushNotificationReceived only in the event name.
     */
    fun logPushNotificationIgnored(title: String, message: String) {

        Timber.d("PushNotification - AnalyticsHub push ignored.")

        val label = "$title - $message".let {
            if (it.length > 100) it.substring(0, 100) else it
        }
        val pushNotifIgnoredBundle = Bundle().apply {
            putString(
                "eventCategory",
                "Push Notification"
            )
            putString("eventLabel", label)
            putBoolean("eventNonInteraction", true)
        }
        logFirebaseEvent(
            "push_notif_ignored",
            pushNotifIgnoredBundle
        )
    }

    fun logPushNotificationClicked(intent: Intent?) {

        Timber.d("PushNotification - AnalyticsHub push clicked.")

        // A null intent, or one without a push_title extra, logs nothing.
        intent?.let { currentIntent ->

            val title = currentIntent.getStringExtra("push_title")
            if (title != null) {
                val message = currentIntent.getStringExtra("push_message") ?:
                    ""
                val id = currentIntent.getStringExtra("push_id") ?: ""

                // Removes string extras AFTER the info was saved in the parameters above to be used in tracking
                currentIntent.removeExtra("push_title")
                // push_message is removed only when it is non-empty, and push_id is read but left
                // on the intent. Because push_title is gone afterwards, a second call with the
                // same intent logs nothing, so each click is reported once.
                if (message.isNotEmpty()) {
                    currentIntent.removeExtra("push_message")
                }

                val label = "$title - $message".let {
                    if (it.length > 100) it.substring(0, 100) else it
                }
                val pushNotifClickedBundle = Bundle().apply {
                    putString(
                        "eventCategory",
                        "Push Notification"
                    )
                    // Unlike the received and ignored events, the click bundle carries no
                    // eventNonInteraction flag.
                    putString("eventLabel", label)
                }
                logFirebaseEvent(
                    "push_notif_clicked",
                    pushNotifClickedBundle
                )

                // The id falls back to an empty string when the extra is missing, and the
                // truncated label is also used as the campaign name.
                trackPushNotificationClickedEventAdobe(
                    campaignId = id,
                    campaignName = label
                )

            }
        }
    }

    /**
     * Adapts promotion data into a Deal in which every category has a productCount of 0. The
     * referrer event's value is therefore 0, and the top-category pick falls to the first
     * category, because maxByOrNull keeps the first of equal maxima.
     */
    fun logDealSelection(browseDealPromotionData: BrowseDealPromotionData, referrer: String) {
        val categories = browseDealPromotionData.categoryIds?.map { id ->
            DealCategoryListItem(categoryId = id, productCount = 0)
        }
        logDealSelection(
            Deal(
                promotionId = browseDealPromotionData.promotionId,
                dealCategoryList = categories,
                promotionDescription = browseDealPromotionData.promotionDescription
            ),
            referrer = referrer
        )
    }

    /**
     * Sends up to five events in the "Browse the Deal" category. The description and ID events are
     * sent only when those values are non-null. The referrer event is always sent. The category
     * event is sent when a top category with an id exists, and the recommended event only when
     * isRecommended is true.
     */
    fun logDealSelection(
        deal: Deal,
        referrer: String,
        isRecommended: Boolean = false,
    ) {
        deal.promotionDescription?.also {
            analytics.googleTracker().trackGAEvent(
                "Browse the Deal",
                "Deal description",
                it
            )
        }
        deal.promotionId?.also {
            analytics.googleTracker().trackGAEvent(
                "Browse the Deal",
                "Deal ID",
                it
            )
        }
        // The numeric value is the first category's productCount, or 0 when the list, its first
        // entry or the count is null.
        analytics.googleTracker().trackGAEvent(
            "Browse the Deal",
            "Deal Referrer",
            referrer,
            deal.dealCategoryList?.firstOrNull()?.productCount?.toLong() ?: 0
        )

        // Find the most popular category on this deal
        val highestCategory: DealCategoryListItem? =
            deal.dealCategoryList?.maxByOrNull { it.productCount ?: 0 }
        // Null counts rank as 0, so counts [3, null, 7] pick the third category. An empty or null
        // list sends no category event.
        highestCategory?.categoryId?.also {
            analytics.googleTracker().trackGAEvent(
                "Browse the Deal",
                "Deal Category",
                it
            )
        }
        // Each missing part is replaced by "Unknown", so a deal with an id but no description
        // reports "id - Unknown".
        if (isRecommended) {
            analytics.googleTracker().trackGAEvent(
                "Browse the Deal",
                "Recommended Deals",
                "${deal.promotionId ?: "Unknown"} - ${deal.promotionDescription ?: "Unknown"}"
            )
        }
    }

    /**
     * Changes the caller's bundle, adding each customer identifier that is non-null. When
     * loginManager is null, the bundle is sent as given.
     */
    fun logFirebaseError(firebaseAppErrorBundle: Bundle) {
        loginManager?.customerId?.let {
            firebaseAppErrorBundle.putString("customer_id", it)
        }
        loginManager?.salesforceCustomerId?.let {
            firebaseAppErrorBundle.putString("sales_force_customer_id", it)
        }
        loginManager?.demandwareCustomerNo?.let {
            firebaseAppErrorBundle.putString("demandware_customer_no", it)
        }
        this.analytics.firebaseTracker().trackEvent("app_error",
            firebaseAppErrorBundle
        )
    }

    // Prepends the wishlist labels and appends the back-in-stock label to the item's badge label
    fun getCustomizedBadgeLabel(
        itemGist: ItemGist,
        wishlistNowForLess: Boolean,
        wishlistNowForLessNotification: Boolean,
        backInStock: Boolean
    ): String? {
        // Each wishlist step prepends to the result so far, so badge "Sale" with all three flags
        // true becomes the notification label, then the now-for-less label, then "Sale", then the
        // back-in-stock label, joined by commas. The result is null only when the badge is null
        // and every flag is false.
        var customBadgeLabel = itemGist.badgeLabel
        if (wishlistNowForLess) {
            val label = AnalyticsWishlist.LABEL_WISHLIST_NOW_FOR_LESS.label
            customBadgeLabel = if (customBadgeLabel.isNullOrEmpty()) {
                label
            } else {
                "$label, $customBadgeLabel"
            }
        }
        if (wishlistNowForLessNotification) {
            val label = AnalyticsWishlist.LABEL_WISHLIST_NOW_FOR_LESS_NOTIFICATION.label
            customBadgeLabel = if (customBadgeLabel.isNullOrEmpty()) {
                label
            } else {
                "$label, $customBadgeLabel"
            }
        }
        if (backInStock) {
            val newBadge = AnalyticsBackInStock.BACK_IN_STOCK.label
            customBadgeLabel = if (customBadgeLabel.isNullOrEmpty()) {
                newBadge
            } else {
                "$customBadgeLabel, $newBadge"
            }
        }
        return customBadgeLabel
    }

    /**
     * Each click is reported with a value of 1 under the nested "_garvatia" key.
     */
    private fun trackPushNotificationClickedEventAdobe(campaignId: String, campaignName: String) {
        // campaignId is empty when the clicked intent had no push_id, and the third argument is
        // always null.
        analytics.adobeTracker().trackEvent(
            "commerce.pushNotificationClicked",
            mapOf(
                "_garvatia" to mapOf(
                    "pushNotificationClicked" to mapOf(
                        "value" to 1,
                        "campaignId" to campaignId,
                        "campaignName" to campaignName
                    )
                )
            ),
            null
        )
    }
}
