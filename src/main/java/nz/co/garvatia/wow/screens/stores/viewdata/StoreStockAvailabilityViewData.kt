/*
 * Describes one store's stock state for a product, together with the store's name, hours, branch
 * id, coordinates and phone number. Instances are compared, hashed and printed by all seven
 * properties. The nested enum lists the five values that the stock state can take.
 */
package nz.co.garvatia.wow.screens.stores.viewdata

class StoreStockAvailabilityViewData(
    val storeName: String,
    val hoursDescription: String,
    val storeStockStatus: StoreStockStatus,
    val productLocation: String?,
    val storeBranchId: String,
    val storeLatLong: Pair<*, *>,
    val storePhoneNumber: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoreStockAvailabilityViewData) return false

        if (storeName != other.storeName) return false
        if (hoursDescription != other.hoursDescription) return false
        if (storeStockStatus != other.storeStockStatus) return false
        if (productLocation != other.productLocation) return false
        if (storeBranchId != other.storeBranchId) return false
        // storeLatLong is a Pair with unchecked element types, so this compares both components
        // with their own equals; a Pair of Doubles and a Pair of Floats holding the same numbers
        // are unequal.
        if (storeLatLong != other.storeLatLong) return false
        if (storePhoneNumber != other.storePhoneNumber) return false

        return true
    }

    override fun hashCode(): Int {
        var result = storeName.hashCode()
        result = 31 * result + hoursDescription.hashCode()
        result = 31 * result + storeStockStatus.hashCode()
        // productLocation is the only nullable property here, and it adds 0 to the hash when it is
        // absent.
        result = 31 * result + (productLocation?.hashCode() ?: 0)
        result = 31 * result + storeBranchId.hashCode()
        result = 31 * result + storeLatLong.hashCode()
        result = 31 * result + storePhoneNumber.hashCode()
        return result
    }

    override fun toString(): String {
        return "StoreStockAvailabilityViewData(" +
                "storeName=$storeName, " +
                "hoursDescription=$hoursDescription, " +
                "storeStockStatus=$storeStockStatus, " +
                "productLocation=$productLocation, " +
                "storeBranchId=$storeBranchId, " +
                "storeLatLong=$storeLatLong, " +
                "storePhoneNumber=$storePhoneNumber)"
    }

    enum class StoreStockStatus {
        NOT_TRADING,
        STORE_CLOSED_OPEN_FOR_CLICK_N_COLLECT,
        AVAILABLE,
        LIMITED_STOCK,
        SOLD_OUT
    }
}
