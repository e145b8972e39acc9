/*
 * Maps an admin section's type onto feature flags held in AdminConfig and exposes them through two
 * read-only getters. isOn always gives a non-null answer, treating a missing flag as false, while
 * isEnabled passes the nullable flag through unchanged. Both getters read AdminConfig afresh on
 * every access, so they reflect changes made elsewhere without any caching. Any type absent from
 * their when blocks falls through to false, so the two mappings must be kept in step by hand.
 */
package com.drateza.coreui.screens.admin

/**
 * Declared open, so subclasses inherit both flag getters, keyed by the type handed to
 * AdminSection.
 */
open class AdminSectionWithCheckbox(type: AdminSectionType) : AdminSection(type) {

    /**
     * Each FEATURE_ branch turns a null flag into false, so for example loyaltyOn = null yields
     * false while loyaltyOn = true yields true.
     */
    val isOn: Boolean
        get() {
            when(type){
                // Debug mode is returned without an elvis fallback, unlike every other branch in
                // this getter.
                AdminSectionType.DEBUG -> return AdminConfig.debugModeEnabled
                AdminSectionType.FEATURE_PART_PAY -> return AdminConfig.partPayOn ?: false
                AdminSectionType.FEATURE_LOYALTY -> return AdminConfig.loyaltyOn ?: false
                AdminSectionType.FEATURE_SDCC -> return AdminConfig.sameDayClickAndCollectOn ?: false
                AdminSectionType.FEATURE_PLP_ONLINE_STOCK_FILTER -> return AdminConfig.productListOnlineStockOnlyOn ?: false
                AdminSectionType.FEATURE_ORDER_HISTORY -> return AdminConfig.orderHistoryOn ?: false
                AdminSectionType.FEATURE_STOCK_AVAILABILITY -> return AdminConfig.stockAvailabilityOn ?: false
                AdminSectionType.FEATURE_VISUAL_CATEGORY -> return AdminConfig.visualCategoryOn ?: false
                AdminSectionType.FEATURE_REVIEWS_LISTING -> return AdminConfig.reviewsListingOn ?: false
                AdminSectionType.FEATURE_LIVE_CHAT -> return AdminConfig.liveChatOn ?: false
                AdminSectionType.FEATURE_STORE_RECEIPTS -> return AdminConfig.storeReceiptsOn ?: false
                AdminSectionType.FEATURE_DEALS_LIST -> return AdminConfig.dealsListOn ?: false
                AdminSectionType.FEATURE_SCAN_PRODUCT -> return AdminConfig.scanProductOn ?: false
                AdminSectionType.FEATURE_DEALS_LIST_RECOMMENDATIONS -> return AdminConfig.dealsListRecommendationsOn ?: false
                AdminSectionType.FEATURE_RECEIPT_SCANNER -> return AdminConfig.receiptScannerOn ?: false
                AdminSectionType.FEATURE_WISHLIST_NOW_FOR_LESS -> return AdminConfig.wishlistNowForLessOn ?: false
                AdminSectionType.FEATURE_WAREHOUSE_MONEY -> return AdminConfig.warehouseMoneyOn ?: false
                AdminSectionType.FEATURE_SDCC_FASTER_STORE_PROMPT -> return AdminConfig.sdccFasterStorePromptOn ?: false
                AdminSectionType.FEATURE_ESTIMATE_CART_SHIPPING_COSTS -> return AdminConfig.estimateCartShippingCostsOn ?: false
                else -> Unit
            }
            // Reached only for types with no branch above; a newly added type needs a branch here
            // and in isEnabled, or it silently reads as false.
            return false
        }

    /**
     * Unlike isOn, a null flag passes through unchanged, so callers can tell an unset flag from a
     * false one; for DEBUG both getters return the same debugModeEnabled value.
     */
    val isEnabled: Boolean?
        get() {
            when(type){
                AdminSectionType.DEBUG -> return AdminConfig.debugModeEnabled
                AdminSectionType.FEATURE_PART_PAY -> return AdminConfig.partPayEnabled
                AdminSectionType.FEATURE_LOYALTY -> return AdminConfig.loyaltyEnabled
                AdminSectionType.FEATURE_SDCC -> return AdminConfig.sameDayClickAndCollectEnabled
                AdminSectionType.FEATURE_PLP_ONLINE_STOCK_FILTER -> return AdminConfig.productListOnlineStockOnlyEnabled
                AdminSectionType.FEATURE_ORDER_HISTORY -> return AdminConfig.orderHistoryEnabled
                AdminSectionType.FEATURE_STOCK_AVAILABILITY -> return AdminConfig.stockAvailabilityEnabled
                AdminSectionType.FEATURE_VISUAL_CATEGORY -> return AdminConfig.visualCategoryEnabled
                AdminSectionType.FEATURE_REVIEWS_LISTING -> return AdminConfig.reviewsListingEnabled
                AdminSectionType.FEATURE_LIVE_CHAT -> return AdminConfig.liveChatEnabled
                AdminSectionType.FEATURE_STORE_RECEIPTS -> return AdminConfig.storeReceiptsEnabled
                AdminSectionType.FEATURE_DEALS_LIST -> return AdminConfig.dealsListEnabled
                AdminSectionType.FEATURE_SCAN_PRODUCT -> return AdminConfig.scanProductEnabled
                AdminSectionType.FEATURE_DEALS_LIST_RECOMMENDATIONS -> return AdminConfig.dealsListRecommendationsEnabled
                AdminSectionType.FEATURE_RECEIPT_SCANNER -> return AdminConfig.receiptScannerEnabled
                AdminSectionType.FEATURE_WISHLIST_NOW_FOR_LESS -> return AdminConfig.wishlistNowForLessEnabled
                AdminSectionType.FEATURE_WAREHOUSE_MONEY -> return AdminConfig.warehouseMoneyEnabled
                AdminSectionType.FEATURE_SDCC_FASTER_STORE_PROMPT -> return AdminConfig.sdccFasterStorePromptEnabled
                AdminSectionType.FEATURE_ESTIMATE_CART_SHIPPING_COSTS -> return AdminConfig.estimateCartShippingCostsEnabled
                else -> Unit
            }
            // Unlisted types get false rather than null, so a null result can only come from a
            // listed flag that is unset.
            return false
        }
}
