/*
 * Wishlist event texts: one category, two view actions, two alert constants and five labels, all
 * held in label.
 */
package nz.co.garvatia.wow.infrastructure.analytics

enum class AnalyticsWishlist(val label: String) {
    CATEGORY_WISHLIST("Wishlist"),
    ACTION_WISHLIST_VIEW("Wishlist View"),
    ACTION_PRODUCT_VIEW("Product View"),
    /**
     * These two share names and texts with the constants in AnalyticsBackInStock. They are still a
     * different enum type, so one cannot be passed where the other is expected.
     */
    ALERT_SUBSCRIPTIONS("Alert Subscriptions"),
    ALERT_UNSUBSCRIBED("Alert Unsubscribed"),
    LABEL_NONE("None"),
    LABEL_FROM_NOTIFICATION_PREFERENCES("From Notification Preferences"),
    LABEL_FROM_WISHLIST("From Wishlist"),
    LABEL_WISHLIST_NOW_FOR_LESS("Wishlist Now For Less"),
    LABEL_WISHLIST_NOW_FOR_LESS_NOTIFICATION("Wishlist Now For Less Notification")
}
