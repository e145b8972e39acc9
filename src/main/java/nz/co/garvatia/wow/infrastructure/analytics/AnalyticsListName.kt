/*
 * Names of the lists or sources that products are shown from, such as search results, cart or deep
 * link, each held in label.
 */
package nz.co.garvatia.wow.infrastructure.analytics

enum class AnalyticsListName(val label: String) {
    BROWSE_THE_DEAL("Browse The Deal"),
    CART("Cart"),
    DEEP_LINK("Deep Link"),
    E_RECEIPT("E-Receipt"),
    ORDER_HISTORY("Order History"),
    PRODUCT_SET("Product Set"),
    SEARCH_RESULT("Search Result")
}
