/*
 * Describes in-store stock for a product as a status, a list of per-store availabilities and info
 * text. The list and the text default to empty. Two states are equal when the status, the text and
 * the list all match. The list is compared with List.equals, element by element in order.
 */
package nz.co.garvatia.wow.screens.products.viewmodel

import nz.co.garvatia.wow.screens.products.adapter.InStoreStockAvailability

class InStoreAvailabilityState(
    val status: Status,
    val inStoreAvailabilities: List<InStoreStockAvailability> = listOf(),
    val infoText: String = ""
) {
    enum class Status {
        HIDDEN,
        LOADING,
        LOADED
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InStoreAvailabilityState) return false

        if (status != other.status) return false
        if (inStoreAvailabilities != other.inStoreAvailabilities) return false
        if (infoText != other.infoText) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        // Hashes the list by its contents, so equal lists give equal hashes, as equals requires.
        result = 31 * result + inStoreAvailabilities.hashCode()
        result = 31 * result + infoText.hashCode()
        return result
    }

    override fun toString(): String {
        return "InStoreAvailabilityState(status=$status, inStoreAvailabilities=$inStoreAvailabilities, infoText=$infoText)"
    }
}
