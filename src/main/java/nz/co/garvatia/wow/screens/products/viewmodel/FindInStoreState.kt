/*
 * Holds the find-in-store status for a product together with an optional pre-order in-stock date,
 * which is null unless given. Equality and hashing both use the status and the date.
 */
package nz.co.garvatia.wow.screens.products.viewmodel

class FindInStoreState(
    val status: Status,
    val preOrderInStockDate: String? = null
) {
    enum class Status {
        PRE_ORDER_NORMAL,
        PRE_ORDER_DAY_BEFORE_RELEASE,
        NOT_AVAILABLE_IN_STORE,
        CHECK_IN_STORE,
        HIDDEN
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FindInStoreState) return false

        if (status != other.status) return false
        if (preOrderInStockDate != other.preOrderInStockDate) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        // A null date adds 0 to the hash, while equals still tells null apart from any real date.
        result = 31 * result + (preOrderInStockDate?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FindInStoreState(status=$status, preOrderInStockDate=$preOrderInStockDate)"
    }
}
