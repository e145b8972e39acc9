/*
 * Texts for back-in-stock alert events, each held in label. No name prefix marks a category,
 * action or label role here.
 */
package nz.co.garvatia.wow.infrastructure.analytics

enum class AnalyticsBackInStock(val label: String) {
    BACK_IN_STOCK("Back In Stock"),
    ALERT_EXPIRED("Alert Expired"),
    ALERT_SUBSCRIPTIONS("Alert Subscriptions"),
    ALERT_UNSUBSCRIBED("Alert Unsubscribed"),
    NOTIFICATION_DISPLAYED("Notification Displayed")
}
