/*
 * Collects the library's settings through a builder DSL: API URL and key, band and wish-list
 * configurations, and a suspend callback for app-config updates. Each nested lambda runs on a
 * fresh child builder, and that builder's build() result is stored in a lateinit field. build()
 * reads all four fields, so apiConfiguration, bandConfiguration and wishListConfiguration must
 * each be called before it.
 */
package com.drateza.coreui

import com.drateza.coreui.BandConfiguration.BandConfigurationBuilder
import com.drateza.coreui.WishListConfiguration.WishListConfigurationBuilder

data class CoreUiConfiguration(
    private val apiUrl: String,
    private val apiKey: String,
    val bandConfiguration: BandConfiguration,
    val wishListConfiguration: WishListConfiguration,
    var onUpdateAppConfig: suspend () -> Unit = {}
) {

    class CoreUiConfigurationBuilder() {
        lateinit var apiUrl: String
        lateinit var apiKey: String
        lateinit var bandConfiguration: BandConfiguration
        lateinit var wishListConfiguration: WishListConfiguration

        fun apiConfiguration(
            apiUrl: String,
            apiKey: String
        ) {
            this.apiUrl = apiUrl
            this.apiKey = apiKey
        }

        fun bandConfiguration(lambda: BandConfigurationBuilder.() -> Unit) {
            val builder = BandConfigurationBuilder()
            builder.lambda()
            this.bandConfiguration = builder.build()
        }

        fun wishListConfiguration(lambda: WishListConfigurationBuilder.() -> Unit) {
            val builder = WishListConfigurationBuilder()
            builder.lambda()
            this.wishListConfiguration = builder.build()
        }

        /**
         * Reading a lateinit field that was never set throws UninitializedPropertyAccessException
         * here; onUpdateAppConfig is not passed, so it keeps its no-op default until assigned on
         * the built object.
         */
        fun build(): CoreUiConfiguration {
            return CoreUiConfiguration(apiUrl = apiUrl,
                apiKey = apiKey,
                bandConfiguration = bandConfiguration,
                wishListConfiguration = wishListConfiguration)
        }
    }


}
