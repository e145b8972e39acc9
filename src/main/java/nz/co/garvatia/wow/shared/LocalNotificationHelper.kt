/*
 * Builds and posts local Android notifications for three cases: a product back in stock, a loyalty
 * registration push message and wishlist price drops. Each path first makes sure its channel
 * exists on Android O and later, then builds a NotificationCompat with a tap intent and posts it.
 * Paths with a product image post right away when the URL is null, and otherwise post once, inside
 * the Glide callback. Wishlist notifications take IDs from a shared atomic counter and are
 * recorded in the wishlist repository so a later run can cancel them. When several products come
 * in, they are grouped under a summary posted with ID 0.
 */
package nz.co.garvatia.wow.shared

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.messaging.RemoteMessage
import com.drateza.analytics.Analytics
import com.drateza.coreui.repositories.wishlist.WishlistRepository
import com.drateza.coreui.wishlist.UiWishlistProduct
import com.drateza.middleware.models.domain.ProductItem
import com.drateza.middleware.networking.CoroutineContextProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import nz.co.garvatia.wow.MainActivity
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.boot.SplashScreenActivity
import nz.co.garvatia.wow.screens.products.ProductDetailsActivity
import timber.log.Timber

/**
 * Hilt injects the application context, which the wishlist path and image loading use; the two
 * public create methods use the context passed to them instead.
 */
class LocalNotificationHelper @Inject constructor(
    @ApplicationContext private val context: Context,
    private val contextProvider: CoroutineContextProvider,
    private val wishlistRepository: WishlistRepository,
    private val analytics: Analytics
) {
    /**
     * Built from the application context on first use. It serves channel creation, wishlist
     * posting and cancelling; some public methods get their own manager from the context they are
     * given.
     */
    private val notificationManager by lazy { NotificationManagerCompat.from(context) }

    /**
     * Counter kept per instance. Because IDs are read through incrementAndGet, the first ID handed
     * out is 2, then 3, and so on. IDs 0 and 1 are never handed out, which leaves 0 free for the
     * group summary.
     */
    private val atomicIntId = AtomicInteger(1)
    private val nextUniqueId get() = atomicIntId.incrementAndGet()

    /**
     * Used by the repository write launched in createWishlistPriceDropNotification, so a failure
     * there is logged instead of escaping the coroutine.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Timber.e(throwable)
    }

    /**
     * Calls the platform NotificationChannel constructor, which exists only on API 26 and later,
     * so every caller guards it with an SDK check. Callers pass the channel name as the
     * description too.
     */
    private fun createNotificationChannel(
        id: String,
        name: String,
        description: String,
        importance: Int = NotificationManager.IMPORTANCE_DEFAULT,
    ) {
        val mChannel = NotificationChannel(id, name, importance).also { it.description = description }
        notificationManager.createNotificationChannel(mChannel)
    }

    /**
     * Glide loads the URL as a Bitmap into a throwaway target. onFinish gets the bitmap on success
     * or null on failure, so the caller still posts its notification when the image cannot be
     * loaded.
     */
    private fun loadImage(context: Context, productImageUrl: String?, onFinish: (Bitmap?) -> Unit) {
        Glide.with(context).asBitmap()
            .load(productImageUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    onFinish(bitmap)
                }

                override fun onLoadFailed(placeholder: Drawable?) {
                    onFinish(null)
                }

                // Nothing to release, because the bitmap has already been handed to onFinish.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * The back stack is MainActivity under ProductDetailsActivity, so pressing back from the
     * details screen lands on the main screen. productKey is both the PendingIntent request code
     * and the notification ID. A second alert for the same key therefore replaces the first, and
     * FLAG_UPDATE_CURRENT refreshes its extras.
     */
    fun createStockAvailabilityNotification(context: Context, productItem: ProductItem) {
        val notificationManager = NotificationManagerCompat.from(context)
        val stackBuilder = TaskStackBuilder.create(context).apply {
            val mainIntent = Intent(context, MainActivity::class.java)
            addNextIntent(mainIntent)
            val intent = Intent(context, ProductDetailsActivity::class.java)
            intent.putExtra(
                "PRODUCT_ID",
                productItem.productId
            )
            // Carries the product ID again under a second key, so the details screen can tell it
            // was opened from this notification.
            intent.putExtra(
                "FROM_BACK_IN_STOCK_NOTIFICATION",
                productItem.productId
            )
            addNextIntent(intent)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Looks up the existing channels so a channel that is already registered is not
            // created again.
            val channels = notificationManager.notificationChannels
            val mChannel = channels.find {
                it?.id == context.getString(R.string.stock_online_availability_notifications_channel_id)
            }
            if (mChannel == null) {
                createNotificationChannel(
                    context.getString(R.string.stock_online_availability_notifications_channel_id),
                    context.getString(R.string.stock_online_availability_notifications_channel_name),
                    context.getString(R.string.stock_online_availability_notifications_channel_name),
                )
            }
        }

        // The product name fills the format argument of the message string resource.
        val notificationMessage = context.getString(
            R.string.stock_online_availability_notification_message,
            productItem.productName
        )

        val baseBuilder = NotificationCompat.Builder(
            context,
            context.getString(R.string.stock_online_availability_notifications_channel_id)
        )
            .setContentIntent(
                stackBuilder.getPendingIntent(
                    productItem.productKey,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            .setSmallIcon(R.drawable.ic_warehouse_notification)
            .setContentTitle(context.getString(R.string.stock_online_availability_notification_title))
            .setContentText(notificationMessage)
            .setStyle(NotificationCompat.BigTextStyle().bigText(notificationMessage))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)

        // getColor with a theme argument needs API 23 or later.
        val builder = baseBuilder.setColor(context.resources.getColor(R.color.lick_red, context.theme))

        // With no URL the notification posts at once. Otherwise it posts only from the image
        // callback: exactly once, with or without a large icon.
        if (productItem.productImageUrl == null) {
            @Suppress("DEPRECATION")
            notificationManager.notify(productItem.productKey, builder.build())
        } else {
            loadImage(context, productItem.productImageUrl) { bitmap ->
                var builderInner = builder

                bitmap?.let {
                    builderInner = builderInner.setLargeIcon(it)
                }

                @Suppress("DEPRECATION")
                notificationManager.notify(productItem.productKey, builderInner.build())
            }
        }
    }

    /**
     * Title and body come from the push notification payload and may be null. notificationType and
     * crmId come from the data map and are null when the key is absent; SplashScreenActivity
     * receives them as extras.
     */
    fun createLoyaltyRegistrationNotification(
        context: Context,
        remoteMessage: RemoteMessage
    ) {
        val notificationManager = NotificationManagerCompat.from(context)
        val notificationTitle = remoteMessage.notification?.title
        val messageBody = remoteMessage.notification?.body
        val data = remoteMessage.data
        val notificationType =
            data["notificationType"]
        val crmId = data["crmId"]

        val intent = Intent(context, SplashScreenActivity::class.java)
        // CLEAR_TOP removes the activities above an existing SplashScreenActivity instead of
        // stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra(
            "notificationType",
            notificationType
        )
        intent.putExtra(
            "crmId",
            crmId
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channels = notificationManager.notificationChannels
            val mChannel = channels.find {
                it?.id == context.getString(R.string.deals_notifications_channel_id)
            }
            if (mChannel == null) {
                // This channel alone is created with high importance, matching the PRIORITY_HIGH
                // set on the builder for older versions.
                createNotificationChannel(
                    context.getString(R.string.deals_notifications_channel_id),
                    context.getString(R.string.deals_notifications_channel_name),
                    context.getString(R.string.deals_notifications_channel_name),
                    importance = NotificationManager.IMPORTANCE_HIGH
                )
            }
        }

        // One fresh ID serves as both the request code and the notification ID. Each push message
        // gets its own PendingIntent and its own notification rather than replacing an earlier
        // one. FLAG_ONE_SHOT lets the intent fire only once.
        val notificationId = nextUniqueId
        val pendingIntent = PendingIntent.getActivity(
            context,
            notificationId,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
        )

        val baseBuilder = NotificationCompat.Builder(
            context,
            context.getString(R.string.deals_notifications_channel_id)
        )
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.ic_warehouse_notification)
            .setContentTitle(notificationTitle)
            .setContentText(messageBody)
            .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)

        val builder = baseBuilder.setColor(context.resources.getColor(R.color.lick_red, context.theme))

        notificationManager.notify(notificationId, builder.build())
    }

    /**
     * silent is true when several products are posted as a group. The summary is built without
     * setNotificationSilent, so it is the only one that alerts.
     */
    private fun createWishlistPriceDropNotification(product: UiWishlistProduct, silent: Boolean) {
        Timber.d("Wishlist now-for-less background creating notification $product | silently: $silent")
        val stackBuilder = TaskStackBuilder.create(context).apply {
            val mainIntent = Intent(context, MainActivity::class.java)
            addNextIntent(mainIntent)
            val intent = Intent(context, ProductDetailsActivity::class.java)
            intent.putExtra(
                "PRODUCT_ID",
                product.product.productId
            )
            intent.putExtra(
                "FROM_WISHLIST_NOW_FOR_LESS_NOTIFICATION",
                product.product.productId
            )
            addNextIntent(intent)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channels = notificationManager.notificationChannels
            val mChannel = channels.find {
                it?.id == context.getString(R.string.wishlist_price_drop_notifications_channel_id)
            }
            if (mChannel == null) {
                createNotificationChannel(
                    context.getString(R.string.wishlist_price_drop_notifications_channel_id),
                    context.getString(R.string.wishlist_price_drop_notifications_channel_name),
                    context.getString(R.string.wishlist_price_drop_notifications_channel_name),
                )
            }
        }

        // The same ID is the request code, the notification ID and the value stored in the
        // repository, so clearStaleNotifications can later cancel exactly this notification.
        val notificationId = nextUniqueId

        val notificationMessage = context.getString(
            R.string.wishlist_price_drop_notification_message, product.product.productName
        )

        val baseBuilder = NotificationCompat.Builder(
            context,
            context.getString(R.string.wishlist_price_drop_notifications_channel_id)
        )
            .setContentIntent(
                stackBuilder.getPendingIntent(
                    notificationId,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            .setSmallIcon(R.drawable.ic_warehouse_notification)
            .setContentTitle(context.getString(R.string.wishlist_price_drop_notification_title))
            .setContentText(notificationMessage)
            .setStyle(NotificationCompat.BigTextStyle().bigText(notificationMessage))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .setGroup(NOTIFICATION_GROUP_KEY)

        var builder = if (silent) baseBuilder.setNotificationSilent() else baseBuilder
        builder = builder.setColor(context.resources.getColor(R.color.lick_red, context.theme))

        if (product.product.productImageUrl == null) {
            @Suppress("DEPRECATION")
            notificationManager.notify(notificationId, builder.build())
        } else {
            loadImage(context, product.product.productImageUrl) { bitmap ->
                var builderInner = builder

                bitmap?.let {
                    builderInner = builderInner.setLargeIcon(it)
                }

                @Suppress("DEPRECATION")
                notificationManager.notify(notificationId, builderInner.build())
            }
        }

        // Fire-and-forget write on the default dispatcher, running alongside any image load. The
        // notification is posted whether or not the record is saved.
        CoroutineScope(contextProvider.default).launch(exceptionHandler) {
            wishlistRepository.addNotification(notificationId, product.product.productId)
        }

        // Tracked as soon as posting is scheduled, which can be before an image-backed
        // notification actually appears.
        trackNotificationDisplayedEvent(product)
    }

    /**
     * Sends a Google Analytics event with category "Wishlist", the action text, and the product ID
     * as the label.
     */
    private fun trackNotificationDisplayedEvent(product: UiWishlistProduct) {
        analytics.googleTracker().trackGAEvent(
            "Wishlist",
            "Notification Displayed",
            product.product.productId
        )
    }

    /**
     * Stale notifications are always cleared first, even for an empty list, which does nothing
     * more. A single product gets an alerting notification with no summary. Two or more get silent
     * children plus the summary. Children with images may appear after the summary, since they
     * post from the Glide callback.
     */
    suspend fun generateWishlistPriceDropNotifications(wishlistProducts: List<UiWishlistProduct>) {
        clearStaleNotifications()

        if (wishlistProducts.isNotEmpty()) {
            Timber.d("Wishlist now-for-less background generating notifications for: $wishlistProducts")

            // Summary is only built for groups; the builder has no content intent, so tapping the
            // summary itself opens nothing.
            if (wishlistProducts.size > 1) {
                val notificationManager = NotificationManagerCompat.from(context)
                val summaryNotification = NotificationCompat.Builder(
                    context,
                    context.getString(R.string.wishlist_price_drop_notifications_channel_id)
                )
                    .setSmallIcon(R.drawable.ic_warehouse_notification)
                    .setContentTitle(context.getString(R.string.wishlist_price_drop_notification_title))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setShowWhen(false)
                    .setGroup(NOTIFICATION_GROUP_KEY)
                    .setGroupSummary(true)

                wishlistProducts.forEach {
                    createWishlistPriceDropNotification(it, true)
                }

                // group summary notification, always posted with ID 0
                @Suppress("DEPRECATION")
                notificationManager.notify(0, summaryNotification.build())
            } else {
                createWishlistPriceDropNotification(wishlistProducts.first(), false)
            }
        }
    }

    /**
     * Each stored ID is converted to Int and cancelled, then the stored list is removed. Only the
     * app's own currently active notifications are then counted. Example: a summary plus two
     * children, both children cancelled above, leaves a count of 1, so ID 0 is cancelled. A count
     * of 2 or more leaves the summary in place.
     */
    private suspend fun clearStaleNotifications() {
        // clean up notifications that didn't get deleted successfully
        val oldNotifications = wishlistRepository.getOldNotificationIds()
        oldNotifications.forEach {
            Timber.d("Wishlist now-for-less background clearing old notification $it")
            notificationManager.cancel(it.toInt())
        }
        wishlistRepository.removeOldNotificationIds()

        // auto clear summary notification when there are no more notifications to display
        val statusBarNotifications =
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.activeNotifications

        if (statusBarNotifications != null && statusBarNotifications.size == 1) {
            // the group summary notification uses ID 0
            @Suppress("DEPRECATION")
            NotificationManagerCompat.from(context).cancel(0)
        }
    }

    /**
     * One constant shared by the summary and every child, so they group together.
     */
    companion object {
        private const val NOTIFICATION_GROUP_KEY =
            "nz.co.garvatia.wow.notification.WISH_LIST_PRICE_DROP_PRODUCTS"
    }
}
