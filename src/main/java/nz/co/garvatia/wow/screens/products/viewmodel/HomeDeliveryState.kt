/*
 * Holds the home-delivery status for a product, with a delivery time and info text that default to
 * empty and a private marketplace flag. All four values take part in equality and hashing.
 */
package nz.co.garvatia.wow.screens.products.viewmodel

class HomeDeliveryState(
    val status: Status,
    val productDeliveryTime: String = "",
    val infoText: String = "",
    private val isMarketPlace: Boolean = false
) {
    enum class Status {
        DISABLED,
        SDCC_DISABLED,
        SDCC_ENABLED
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HomeDeliveryState) return false

        if (status != other.status) return false
        if (productDeliveryTime != other.productDeliveryTime) return false
        if (infoText != other.infoText) return false
        // The private flag still counts here, so two states that differ only in it are unequal,
        // although callers cannot read it.
        if (isMarketPlace != other.isMarketPlace) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + productDeliveryTime.hashCode()
        result = 31 * result + infoText.hashCode()
        // The Boolean is folded in as 1 for true and 0 for false.
        result = 31 * result + (if (isMarketPlace) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "HomeDeliveryState(status=$status, productDeliveryTime=$productDeliveryTime, infoText=$infoText, isMarketPlace=$isMarketPlace)"
    }
}
