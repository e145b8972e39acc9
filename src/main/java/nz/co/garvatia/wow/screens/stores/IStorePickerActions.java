/*
 * Callback for a chosen store, passing its StoreLocation together with an integer position.
 */
package nz.co.garvatia.wow.screens.stores;

import com.drateza.middleware.models.domain.StoreLocation;

public interface IStorePickerActions {
    void onStoreSelected(StoreLocation storeLocation, int position);
}
