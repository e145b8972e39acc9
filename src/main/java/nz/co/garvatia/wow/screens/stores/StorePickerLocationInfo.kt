/*
 * Holds one store location plus optional click-and-collect and ship-to-store details for a store
 * picker.
 */
package nz.co.garvatia.wow.screens.stores

import com.drateza.middleware.models.domain.StoreLocation
import java.math.BigDecimal

/**
 * Only storeLocation is required; both flags default to false and every other field defaults to
 * null.
 */
data class StorePickerLocationInfo(
    val storeLocation: StoreLocation,
    val isDisabled: Boolean = false,
    val clickAndCollectTimeFrame: String? = null,
    val isSameDayClickAndCollect: Boolean? = null,
    val shipToStorePrice: BigDecimal? = null,
    val shipToStoreDescription: String? = null,
    val timeFramePriority: Int? = null,
    val disabledShipToStore: Boolean = false
)
