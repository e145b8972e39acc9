/*
 * Persists admin feature flags in the private SharedPreferences file "app_admin_config". Most
 * features come as a pair: an ...Enabled flag, and an ...On flag whose getter returns null unless
 * the matching Enabled flag is true, and otherwise the stored value, false when absent. Every
 * getter reads the preferences on each access, so a value written elsewhere shows up at once. init
 * must be called before any property is read or written. Of the flags, only debugModeEnabled,
 * loyaltyEnabled and loyaltyOn can be set here.
 */
package com.drateza.coreui.screens.admin

import android.content.Context
import android.content.Context.MODE_PRIVATE

object AdminConfig {

    /**
     * Set by init; every accessor uses it to open the preferences, so reading any property before
     * init throws UninitializedPropertyAccessException.
     */
    lateinit var applicationContext: Context

    /**
     * Calling it again replaces the context; later reads use the new one.
     */
    fun init(context: Context) {
        applicationContext = context
    }

    /**
     * The initializer only sets the backing field; the getter ignores it and returns the stored
     * "debug_mode_enabled" value, false when the key is absent.
     */
    var debugModeEnabled: Boolean = false
        get() {
            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("debug_mode_enabled", false)
        }
        set(value) {
            // The field is assigned, then the same value is written to preferences; later reads
            // come from preferences, not from the field.
            field = value
            // Inside the Editor scope, apply() with no argument is Editor.apply, which updates the
            // in-memory preferences at once and writes to disk in the background, so a read right
            // after this setter already sees the new value.
            applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE).edit()
                .apply {
                    putBoolean("debug_mode_enabled", field)
                    apply()
                }
        }

    var loyaltyEnabled: Boolean = false
        get() {
            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("loyalty_enabled", false)
        }
        set(value) {
            field = value
            applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE).edit()
                .apply {
                    putBoolean("loyalty_enabled", field)
                    apply()
                }
        }

    /**
     * Three states: null while loyaltyEnabled is false, otherwise the stored "loyalty_on" value,
     * or false if it is unset.
     */
    var loyaltyOn: Boolean? = null
        get() {
            // Example: with loyalty_on stored true but loyalty_enabled false, this returns null;
            // once loyalty_enabled becomes true it returns true without loyalty_on being written
            // again.
            if (!loyaltyEnabled) return null

            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("loyalty_on", false)
        }
        set(value) {
            field = value
            applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE).edit()
                .apply {
                    // Assigning null stores false, so null is never persisted; it only comes back
                    // from the getter while loyaltyEnabled is false.
                    putBoolean("loyalty_on", field ?: false)
                    apply()
                }
        }

    /**
     * From here on the flags are read-only: nothing in this object writes their keys, so they keep
     * whatever the preferences file holds, false by default.
     */
    val liveChatEnabled: Boolean
        get() {
            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("live_chat_enabled", false)
        }

    /**
     * Same gating as loyaltyOn: null unless liveChatEnabled; with it true and no "live_chat_on"
     * key, false.
     */
    val liveChatOn: Boolean?
        get() {
            if (!liveChatEnabled) return null

            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("live_chat_on", false)
        }

    val orderHistoryEnabled: Boolean
        get() {
            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("order_history_enabled", false)
        }

    val orderHistoryOn: Boolean?
        get() {
            if (!orderHistoryEnabled) return null

            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("order_history_on", false)
        }

    val partPayEnabled: Boolean
        get() {
            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("part_pay_enabled", false)
        }

    val partPayOn: Boolean?
        get() {
            if (!partPayEnabled) return null

            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("part_pay_on", false)
        }

    val reviewsListingEnabled: Boolean
        get() {
            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("reviews_enabled", false)
        }

    val reviewsListingOn: Boolean?
        get() {
            if (!reviewsListingEnabled) return null

            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("reviews_on", false)
        }

    val receiptScannerEnabled: Boolean
        get() {
            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("receipt_scanner_enabled", false)
        }

    val receiptScannerOn: Boolean?
        get() {
            if (!receiptScannerEnabled) return null

            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("receipt_scanner_on", false)
        }

    /**
     * Keys need not match property names: this pair uses "sdcc_enabled" and "sdcc_on", and the
     * reviewsListing pair uses "reviews_enabled" and "reviews_on".
     */
    val sameDayClickAndCollectEnabled: Boolean
        get() {
            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("sdcc_enabled", false)
        }

    val sameDayClickAndCollectOn: Boolean?
        get() {
            if (!sameDayClickAndCollectEnabled) return null

            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("sdcc_on", false)
        }

    val productListOnlineStockOnlyEnabled: Boolean
        get() {
            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("product_online_stock_enabled", false)
        }

    val productListOnlineStockOnlyOn: Boolean?
        get() {
            if (!productListOnlineStockOnlyEnabled) return null

            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("product_online_stock_on", false)
        }

    val scanProductEnabled: Boolean
        get() {
            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("scan_product_enabled", false)
        }

    val scanProductOn: Boolean?
        get() {
            if (!scanProductEnabled) return null

            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("scan_product_on", false)
        }

    val stockAvailabilityEnabled: Boolean
        get() {
            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("stock_availability_enabled", false)
        }

    val stockAvailabilityOn: Boolean?
        get() {
            if (!stockAvailabilityEnabled) return null

            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("stock_availability_on", false)
        }

    val storeReceiptsEnabled: Boolean
        get() {
            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("store_receipts_enabled", false)
        }

    val storeReceiptsOn: Boolean?
        get() {
            if (!storeReceiptsEnabled) return null

            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("store_receipts_on", false)
        }

    val visualCategoryEnabled: Boolean
        get() {
            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("visual_categories_enabled", false)
        }

    val visualCategoryOn: Boolean?
        get() {
            if (!visualCategoryEnabled) return null

            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("visual_categories_on", false)
        }

    val dealsListEnabled: Boolean
        get() {
            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("deals_list_enabled", false)
        }

    val dealsListOn: Boolean?
        get() {
            if (!dealsListEnabled) return null

            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("deals_list_on", false)
        }

    /**
     * The recommendations pair is gated only by its own Enabled key, not by dealsListEnabled.
     */
    val dealsListRecommendationsEnabled: Boolean
        get() {
            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("deals_list_recs_enabled", false)
        }

    val dealsListRecommendationsOn: Boolean?
        get() {
            if (!dealsListRecommendationsEnabled) return null

            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("deals_list_recs_on", false)
        }

    val wishlistNowForLessEnabled: Boolean
        get() {
            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("wishlist_now_for_less_enabled", false)
        }

    val wishlistNowForLessOn: Boolean?
        get() {
            if (!wishlistNowForLessEnabled) return null

            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("wishlist_now_for_less_on", false)
        }

    val estimateCartShippingCostsEnabled: Boolean
        get() {
            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("estimated_cart_shipping_costs_enabled", false)
        }

    val estimateCartShippingCostsOn: Boolean?
        get() {
            // estimateCartShippingCostsEnabled.not() is the same check as the ! used by the other
            // getters.
            if (estimateCartShippingCostsEnabled.not()) return null

            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("estimated_cart_shipping_costs_on", false)
        }

    val sdccFasterStorePromptEnabled: Boolean
        get() {
            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("sdcc_faster_store_prompt_enabled", false)
        }

    val sdccFasterStorePromptOn: Boolean?
        get() {
            if (!sdccFasterStorePromptEnabled) return null
            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("sdcc_faster_store_prompt_on", false)
        }

    val warehouseMoneyEnabled: Boolean
        get() {
            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("warehouse_money_enabled", false)
        }

    val warehouseMoneyOn: Boolean?
        get() {
            if (!warehouseMoneyEnabled) return null
            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("warehouse_money_on", false)
        }

    /**
     * This flag has its own key and is not consulted by environment below, which depends only on
     * whether a name is stored.
     */
    val environmentEnabled: Boolean
        get() {
            return applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
                .getBoolean("environment_enabled", false)
        }

    /**
     * The stored environment: its name first, then its base URL. Null while no name is stored.
     * Read-only here, like the feature keys above.
     */
    val environment: Pair<String, String?>?
        get() {
            val preferences = applicationContext.getSharedPreferences("app_admin_config", MODE_PRIVATE)
            // Example: with "environment_name" stored and no "environment_url", the result is
            // Pair(name, null); with no name, the result is null even if a URL is stored.
            return preferences.getString("environment_name", null)?.let { name ->
                Pair(name, preferences.getString("environment_url", null))
            }
        }
}
