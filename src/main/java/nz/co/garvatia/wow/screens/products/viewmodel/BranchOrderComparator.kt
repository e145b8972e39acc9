/*
 * Sorts in-store stock entries by where their branch id sits in a given id list, so a sort keeps
 * that earlier branch order.
 */
package nz.co.garvatia.wow.screens.products.viewmodel

import nz.co.garvatia.wow.screens.products.adapter.InStoreStockAvailability

class BranchOrderComparator(
    private val lastBranchIdsOrder: List<String?>
) : Comparator<InStoreStockAvailability> {
    override fun compare(first: InStoreStockAvailability, second: InStoreStockAvailability): Int {
        // A branch id missing from the list gets index -1, so such entries sort before every
        // listed branch.
        return lastBranchIdsOrder.indexOf(first.branchId)
            .compareTo(lastBranchIdsOrder.indexOf(second.branchId))
    }
}
