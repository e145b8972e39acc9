/*
 * Each constant carries the heading text of its admin row. DEBUG, INFORMATION and ENVIRONMENT come
 * first, then the FEATURE_ rows in alphabetical order of name. Declaration order is the order
 * values() returns, so moving a constant changes its ordinal.
 */
package com.drateza.coreui.screens.admin

/**
 * The rows of the admin screen; description is the row's heading.
 */
enum class AdminSectionType(val description: String) {
    DEBUG("Debug mode"),
    INFORMATION("Information"),
    ENVIRONMENT("Environment"),
    FEATURE_DEALS_LIST("Deals list"),
    FEATURE_DEALS_LIST_RECOMMENDATIONS("Deals list recommendations"),
    FEATURE_ESTIMATE_CART_SHIPPING_COSTS("Estimate cart shipping costs"),
    FEATURE_LIVE_CHAT("Live chat"),
    FEATURE_LOYALTY("Loyalty"),
    FEATURE_LOYALTY_STAGING("Loyalty staging"),
    FEATURE_ORDER_HISTORY("Order history"),
    FEATURE_PART_PAY("Part pay"),
    FEATURE_PLP_ONLINE_STOCK_FILTER("Product list online stock filter"),
    FEATURE_RECEIPT_SCANNER("Receipt scanner"),
    FEATURE_REVIEWS_LISTING("Reviews listing"),
    FEATURE_SCAN_PRODUCT("Scan product"),
    FEATURE_SDCC("Same-day click & collect"),
    FEATURE_SDCC_FASTER_STORE_PROMPT("Same-day click & collect: faster store prompt"),
    FEATURE_STOCK_AVAILABILITY("Stock availability"),
    FEATURE_STORE_RECEIPTS("Store receipts"),
    FEATURE_VISUAL_CATEGORY("Visual category"),
    FEATURE_WAREHOUSE_MONEY("Warehouse money"),
    /**
     * The semicolon closes the constant list; description is the enum's only member.
     */
    FEATURE_WISHLIST_NOW_FOR_LESS("Wishlist now for less");
}
