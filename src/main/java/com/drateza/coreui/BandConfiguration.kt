/*
 * Carries the band's now-for-less settings and builds them through a DSL: the lambda configures a
 * fresh NowForLessConfigurationBuilder, and its result replaces the stored configuration before
 * build() wraps it.
 */
package com.drateza.coreui

import com.drateza.coreui.NowForLessConfiguration.NowForLessConfigurationBuilder

data class BandConfiguration(val nowForLessConfiguration: NowForLessConfiguration) {

        class BandConfigurationBuilder() {
            /**
             * Starts from NowForLessConfiguration's defaults, so build() succeeds even if
             * nowForLessConfiguration {} is never called; calling it twice keeps only the last
             * result.
             */
            private var nowForLessConfiguration: NowForLessConfiguration = NowForLessConfiguration()

            fun nowForLessConfiguration(lambda: NowForLessConfigurationBuilder.() -> Unit) {
                val builder = NowForLessConfigurationBuilder()
                builder.lambda()
                nowForLessConfiguration = builder.build()
            }

            fun build(): BandConfiguration {
                return BandConfiguration(nowForLessConfiguration)
            }
        }
    }
