/*
 * Immutable state for a find-in-store section: a required status and an optional in-stock date
 * that is null by default.
 */
package nz.co.garvatia.wow.screens.products.viewdata.productdetail

data class FindInStoreState(
    val status: Status,
    val inStockDate: String? = null,
) {

    enum class Status {
        PRE_ORDER_NORMAL,
        PRE_ORDER_DAY_BEFORE_RELEASE,
        NOT_AVAILABLE_IN_STORE,
        CHECK_IN_STORE,
        HIDDEN,
    }
}
