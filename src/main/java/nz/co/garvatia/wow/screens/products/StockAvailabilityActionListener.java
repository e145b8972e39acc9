/*
 * Single-method callback through which a caller passes the InStoreStockAvailability entry for the
 * store that was selected.
 */
package nz.co.garvatia.wow.screens.products;

import nz.co.garvatia.wow.screens.products.adapter.InStoreStockAvailability;

public interface StockAvailabilityActionListener {
    void onStoreSelected(InStoreStockAvailability instoreStockAvailability);

}
