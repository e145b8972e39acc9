/*
 * Defines the notification preferences, each with an icon URI, a title string resource and an
 * enabled flag that starts as false.
 */
package nz.co.garvatia.wow.screens.account

import androidx.annotation.Keep
import androidx.annotation.StringRes
import nz.co.garvatia.wow.R

/**
 * Because enabled is a var on an enum constant, any change to it is shared by every user of that
 * constant while the process lives.
 */
@Keep
enum class WHPreference(
    val icon: String,
    @StringRes val title: Int,
    var enabled: Boolean = false
) {
    DEAL_NOTIFICATION(
        "res:///2131231214",
        R.string.deals_notifications_label
    ),
    WISHLIST_NOW_CHEAPER_NOTIFICATION(
        "res:///2131231214",
        R.string.wishlist_price_drop_notification_title
    ),
    BACK_IN_STOCK_NOTIFICATION(
        "res:///2131231214",
        R.string.stock_online_availability_notification_title
    );
}
