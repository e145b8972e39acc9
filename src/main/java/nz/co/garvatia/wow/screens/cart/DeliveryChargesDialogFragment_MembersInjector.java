/*
 * Static setter that assigns the given WarehouseService to the DeliveryChargesDialogFragment
 * instance's field, replacing any earlier value.
 */
package nz.co.garvatia.wow.screens.cart;

import com.drateza.middleware.services.WarehouseService;

public abstract class DeliveryChargesDialogFragment_MembersInjector {
  public static void injectWarehouseService(DeliveryChargesDialogFragment instance,
      WarehouseService warehouseService) {
    instance.warehouseService = warehouseService;
  }
}
