/*
 * Callbacks for order history actions: two take an OrderItem, for tracking and product details,
 * and two take a StoreLocation, for calling or navigating to the store.
 */
package nz.co.garvatia.wow.screens.orders;

import com.drateza.middleware.models.domain.OrderItem;
import com.drateza.middleware.models.domain.StoreLocation;

public interface IOrderHistoryActions {
    void onTrackOrderClicked(OrderItem order);
    void showProductDetails(OrderItem order);
    void callToStoreClicked(StoreLocation storeLocation);
    void navigateToStoreClicked(StoreLocation storeLocation);
}
