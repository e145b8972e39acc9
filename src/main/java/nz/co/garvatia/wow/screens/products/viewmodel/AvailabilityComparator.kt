/*
 * Orders in-store stock entries by their availability value, ascending, so sorting puts lower
 * availability values first.
 */
package nz.co.garvatia.wow.screens.products.viewmodel

import nz.co.garvatia.wow.screens.products.adapter.InStoreStockAvailability

class AvailabilityComparator : Comparator<InStoreStockAvailability> {
    override fun compare(first: InStoreStockAvailability, second: InStoreStockAvailability): Int {
        return compareValues(first.availability, second.availability)
    }
}
