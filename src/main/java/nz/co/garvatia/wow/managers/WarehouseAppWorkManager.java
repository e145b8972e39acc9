/*
 * Declares one method, configureWishlistBackgroundWorker, whose setup work lies wholly with the
 * implementation.
 */
package nz.co.garvatia.wow.managers;

public interface WarehouseAppWorkManager {
    void configureWishlistBackgroundWorker();
}
