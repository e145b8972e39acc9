package nz.co.garvatia.wow.infrastructure.analytics

/**
 * Where a sign-in or registration was started from; passed to the login screens as a Serializable extra.
 */
enum class SignUpEventTriggerParamValue(val label: String) {
    ACCOUNT_LOGIN("Account Login"),
    ACCOUNT_REGISTER("Account Register"),
    ADD_TO_WISHLIST("Add To Wishlist"),
    APPLINK("App Link"),
    BROWSE_DEALS("Browse Deals"),
    CHECKOUT("Checkout"),
    DEEPLINK("Deep Link"),
    ORDER_HISTORY("Order History"),
    WISHLIST_VIEW("Wishlist View")
}
