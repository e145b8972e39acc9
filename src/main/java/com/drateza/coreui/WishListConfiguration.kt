/*
 * Holds the wish list's two flags and builds them through a DSL whose setters evaluate their
 * lambdas at once, leaving unset flags false. Unlike excludeOrderHistory,
 * wishListNowForLessEnabled is a var and can still change after build().
 */
package com.drateza.coreui

data class WishListConfiguration(
        var wishListNowForLessEnabled: Boolean,
        val excludeOrderHistory: Boolean
) {

    class WishListConfigurationBuilder {
        private var wishListNowForLessEnabled: Boolean = false
        private var excludeOrderHistory: Boolean = false

        fun wishListNowForLessEnabled(lambda: () -> Boolean) {
            wishListNowForLessEnabled = lambda()
        }

        fun excludeOrderHistory(lambda: () -> Boolean) {
            excludeOrderHistory = lambda()
        }

        fun build(): WishListConfiguration {
            return WishListConfiguration(wishListNowForLessEnabled = wishListNowForLessEnabled, excludeOrderHistory = excludeOrderHistory)
        }
    }
}
