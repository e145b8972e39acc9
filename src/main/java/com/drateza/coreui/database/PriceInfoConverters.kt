/*
 * Room type converters that turn a ProductPriceInfo column into JSON text and back with the shared
 * Moshi adapter.
 */
package com.drateza.coreui.database

import androidx.room.TypeConverter
import com.drateza.middleware.models.response.product.ProductPriceInfo
import com.drateza.middleware.moshi.MoshiHelper

/**
 * Stores a ProductPriceInfo as JSON text; null stays NULL.
 */
class PriceInfoConverters {
    @TypeConverter
    fun priceInfoToJson(priceInfo: ProductPriceInfo?): String? =
        priceInfo?.let { MoshiHelper.productPriceInfoAdapter.toJson(it) }

    /**
     * Text holding the JSON literal null reads back as null.
     */
    @TypeConverter
    fun jsonToPriceInfo(json: String?): ProductPriceInfo? =
        json?.let { MoshiHelper.productPriceInfoAdapter.fromJson(it) }
}
