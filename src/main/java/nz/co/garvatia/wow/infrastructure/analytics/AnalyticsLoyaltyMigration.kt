/*
 * Loyalty migration event texts: one category, two actions and three labels, each in label.
 */
package nz.co.garvatia.wow.infrastructure.analytics

enum class AnalyticsLoyaltyMigration(val label: String) {
    CATEGORY_LOYALTY_MIGRATION("Loyalty Migration"),
    ACTION_FORCED_MIGRATION_DIALOG("Forced Migration Dialog"),
    ACTION_JOIN_NOW("Join Now"),
    LABEL_AGREE("Agree"),
    LABEL_LOG_OUT("Log Out"),
    LABEL_MAYBE_LATER("Maybe Later")
}
