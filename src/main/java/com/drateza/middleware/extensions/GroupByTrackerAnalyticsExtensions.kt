/*
 * Builds price text, metadata pairs and id checks for GroupBy tracking.
 */
package com.drateza.middleware.extensions

import android.os.Build
import com.drateza.middleware.GroupByConstants
import com.drateza.middleware.models.response.product.ProductPriceInfo

/**
 * Example: basePrice 10 with quantity 4 gives "2.5"; a quantity of 1 or less keeps basePrice
 * whole, and a null basePrice falls back to price.
 */
fun ProductPriceInfo.toGroupByTrackerActualPrice(cartQuantity: Int) = if (basePrice != null) {
    if (cartQuantity > 1) {
        (basePrice!!.toFloat() / cartQuantity).toString()
    } else {
        basePrice.toString()
    }
} else {
    price.toString()
}

fun getGroupByMetaData(appVersionName: String) = listOf(
    "appVersion" to appVersionName,
    "osVersion" to Build.VERSION.RELEASE
)

/**
 * Null gives false, and find accepts a match anywhere in the string.
 */
fun isValidUUID(uuid: String?): Boolean = uuid?.let { GroupByConstants.UUID_REGEX_PATTERN.find(it) } != null
