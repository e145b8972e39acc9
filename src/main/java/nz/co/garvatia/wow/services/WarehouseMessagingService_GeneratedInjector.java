/*
 * Declares the hook that injects dependencies into a WarehouseMessagingService.
 */
package nz.co.garvatia.wow.services;

public interface WarehouseMessagingService_GeneratedInjector {
  void injectWarehouseMessagingService(WarehouseMessagingService warehouseMessagingService);
}
