/*
 * Declares one method through which a DeliveryInstructionsDialogFragment instance receives its
 * injected members.
 */
package nz.co.garvatia.wow.screens.cart;

public interface DeliveryInstructionsDialogFragment_GeneratedInjector {
  void injectDeliveryInstructionsDialogFragment(
      DeliveryInstructionsDialogFragment deliveryInstructionsDialogFragment);
}
