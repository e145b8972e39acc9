/*
 * Pairs one product's time-frame data with a list of store stock availabilities.
 */
package nz.co.garvatia.wow.screens.checkout.collecttimeframe

import nz.co.garvatia.wow.screens.products.adapter.StoreStockAvailability

data class ProductTimeFrameStoreAvailabilities(
    val productTimeFrameData: ProductTimeFrameData,
    val storeStockAvailabilities: List<StoreStockAvailability>
)
