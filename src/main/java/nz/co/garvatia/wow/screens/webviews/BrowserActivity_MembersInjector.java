/*
 * Copies a given WarehouseService into the BrowserActivity's warehouseService field, so that field
 * cannot be private.
 */
package nz.co.garvatia.wow.screens.webviews;

import com.drateza.middleware.services.WarehouseService;

public abstract class BrowserActivity_MembersInjector {
  public static void injectWarehouseService(BrowserActivity instance,
      WarehouseService warehouseService) {
    instance.warehouseService = warehouseService;
  }
}
