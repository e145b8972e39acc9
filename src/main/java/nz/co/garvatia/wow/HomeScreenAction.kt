package nz.co.garvatia.wow

/**
 * The tab MainActivity opens, carried as the intent action.
 */
enum class HomeScreenAction(val value: String) {
    HOME("nz.co.garvatia.wow.action.HOME"),
    SCAN("nz.co.garvatia.wow.action.SCAN"),
    BROWSE("nz.co.garvatia.wow.action.BROWSE"),
    WISHLIST("nz.co.garvatia.wow.action.WISHLIST"),
    ACCOUNT("nz.co.garvatia.wow.action.ACCOUNT")
}
