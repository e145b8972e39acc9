/*
 * Carries two flags, both false by default. Each builder setter evaluates its lambda immediately
 * and once, storing the result until build() copies both values into a new configuration.
 */
package com.drateza.coreui

data class NowForLessConfiguration(
    val nowForLessEnabled: Boolean = false,
    val excludeOrderHistory: Boolean = false
) {

    class NowForLessConfigurationBuilder {
        private var nowForLessEnabled: Boolean = false
        private var excludeOrderHistory: Boolean = false

        fun nowForLessEnabled(lambda: () -> Boolean) {
            nowForLessEnabled = lambda()
        }

        fun excludeOrderHistory(lambda: () -> Boolean) {
            excludeOrderHistory = lambda()
        }

        fun build(): NowForLessConfiguration {
            return NowForLessConfiguration(nowForLessEnabled = nowForLessEnabled, excludeOrderHistory = excludeOrderHistory)
        }
    }
}
