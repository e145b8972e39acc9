package com.drateza.middleware

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The "deals" block of the app config; every key is optional.
 */
@JsonClass(generateAdapter = true)
class DealsConfig {

    @Json(name = "maxLifetime")
    var maxLifetime: Int? = null

    @Json(name = "minProductCount")
    var minProductCount: Int? = null

    @Json(name = "widgetIdAndroid")
    var widgetIdAndroid: String? = null
}
