/*
 * Texts for analytics events from the account screen. The name prefixes mark each constant's role:
 * one category, one label and the rest actions.
 */
package nz.co.garvatia.wow.infrastructure.analytics

/**
 * The text lives in label, apart from the constant's name, so a constant can be renamed without
 * changing the text it carries.
 */
enum class AnalyticsAccount(val label: String) {
    /**
     * This is the only CATEGORY_ constant here. Every other constant except LABEL_EMPTY is an
     * ACTION_.
     */
    CATEGORY_ACCOUNT("Account"),
    LABEL_EMPTY(""),
    ACTION_APP_FEEDBACK("App Feedback"),
    ACTION_CALL_US("Call Us"),
    ACTION_DELIVERY_ADDRESSES("Delivery Addresses"),
    ACTION_EMAIL_US("Email Us"),
    ACTION_FAQ("FAQ"),
    ACTION_FORGOT_PASSWORD("Forgot Password"),
    ACTION_HELP("Help"),
    ACTION_MANAGE_CREDIT_CARD("Manage Credit Card"),
    ACTION_MARKETCLUB_CAUSES("MarketClub Causes"),
    ACTION_MARKETCLUB_FAQ("MarketClub FAQ"),
    ACTION_MARKETCLUB_JOIN("MarketClub Join"),
    ACTION_MARKETCLUB_OFFERS("MarketClub Offers"),
    ACTION_ONLINE_ORDERS("Online Orders"),
    ACTION_PREFERRED_STORES("Preferred Stores"),
    ACTION_PRIVACY_POLICY("Privacy Policy"),
    ACTION_REGISTER("Register"),
    ACTION_SIGN_IN("Sign In"),
    ACTION_SIGN_OUT("Sign Out"),
    ACTION_STORE_FINDER("Store Finder"),
    ACTION_STORE_RECEIPTS("Store Receipts"),
    ACTION_TERMS_CONDITIONS("Terms & Conditions")
}
