/*
 * Holds the faster pickup offer for the dialog: title, message, candidate stores, and the current
 * store used to tell Rejected from Confirmed.
 */
package nz.co.garvatia.wow.screens.checkout

import com.drateza.middleware.models.domain.StoreLocation
import nz.co.garvatia.wow.screens.stores.StorePickerLocationInfo

data class FasterSameDayClickAndCollectInfo(
    val pickupTitle: String,
    val pickupMessage: String,
    val fasterStoreLocations: List<StorePickerLocationInfo>,
    val currentStore: StoreLocation?
)
