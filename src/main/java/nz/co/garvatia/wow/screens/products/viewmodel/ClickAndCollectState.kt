/*
 * Describes the click-and-collect part of a product screen as a status plus per-store stock
 * entries, a delivery time and info text, all three defaulting to empty. Equal states need all
 * four fields to match. The list is compared with List.equals, element by element in order, so the
 * same stores in a different order make two states unequal.
 */
package nz.co.garvatia.wow.screens.products.viewmodel

import nz.co.garvatia.wow.screens.products.adapter.StoreStockAvailability

class ClickAndCollectState(
    val status: Status,
    val preferredStoreStockAvailabilities: List<StoreStockAvailability> = listOf(),
    val productDeliveryTime: String = "",
    val infoText: String = ""
) {
    enum class Status {
        DISABLED,
        SDCC_DISABLED_OR_LOADING,
        SDCC_ENABLED_NO_PREFERRED_STORES,
        SDCC_ENABLED_WITH_STORES
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClickAndCollectState) return false

        if (status != other.status) return false
        if (preferredStoreStockAvailabilities != other.preferredStoreStockAvailabilities) return false
        if (productDeliveryTime != other.productDeliveryTime) return false
        if (infoText != other.infoText) return false

        return true
    }

    /**
     * Folds the fields in the same order equals compares them, multiplying by 31 at each step, so
     * states that are equal always hash alike.
     */
    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + preferredStoreStockAvailabilities.hashCode()
        result = 31 * result + productDeliveryTime.hashCode()
        result = 31 * result + infoText.hashCode()
        return result
    }

    override fun toString(): String {
        return "ClickAndCollectState(status=$status, preferredStoreStockAvailabilities=$preferredStoreStockAvailabilities, productDeliveryTime=$productDeliveryTime, infoText=$infoText)"
    }
}
