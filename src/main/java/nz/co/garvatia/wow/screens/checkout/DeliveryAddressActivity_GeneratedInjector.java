/*
 * Declares the one method through which a DeliveryAddressActivity receives its dependencies.
 */
package nz.co.garvatia.wow.screens.checkout;

public interface DeliveryAddressActivity_GeneratedInjector {
  void injectDeliveryAddressActivity(DeliveryAddressActivity deliveryAddressActivity);
}
