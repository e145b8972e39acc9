/*
 * Declares one method through which a DeliveryChargesDialogFragment instance receives its injected
 * members.
 */
package nz.co.garvatia.wow.screens.cart;

public interface DeliveryChargesDialogFragment_GeneratedInjector {
  void injectDeliveryChargesDialogFragment(
      DeliveryChargesDialogFragment deliveryChargesDialogFragment);
}
