/*
 * Uses the matching product's first home-delivery scenario. Days 2 and 4 give "2-4 business days",
 * and a missing product, scenario or bound gives null.
 */
package nz.co.garvatia.wow.extensions

import com.drateza.middleware.models.response.containers.ProductShipmentAvailabilityContainer

fun ProductShipmentAvailabilityContainer.getHomeDeliveryTime(productId: String): String? {
    return (products?.find { it.productId == productId })?.homeDeliveryInfo?.scenarios?.firstOrNull()?.let { scenario ->
        if (scenario.maxDays != null && scenario.minDays != null) {
            "${scenario.minDays}-${scenario.maxDays} business days"
        } else null
    }
}
