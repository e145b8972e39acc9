/*
 * Lists the kinds of band section, each with its string key, which the companion indexes into a
 * map. BandAdapter uses the ordinals of these entries as view types.
 */
package com.drateza.coreui.screens.band

enum class BandSectionType(private val value: String) {
    LOYALTY_CAROUSEL("loyalty-carousel"),
    TILE("tile"),
    PRODUCT("product"),
    PRODUCT_SET("product-set"),
    NOW_FOR_LESS("for-less"),
    PUSH_NOTIFICATION_PROMOTION("push-notification-promotion"),
    DEAL_ROW("deal-row"),
    DEAL_TILE("deal-tile"),
    DY_TILE("dy-tile"),
    INSTAGRAM("instagram");

    companion object {
        private val map = values().associateBy {
            it.value
        }
    }
}
