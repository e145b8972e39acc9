/*
 * Declares one method through which a PriceBreakDownDialogFragment instance receives its injected
 * members.
 */
package nz.co.garvatia.wow.screens.cart;

public interface PriceBreakDownDialogFragment_GeneratedInjector {
  void injectPriceBreakDownDialogFragment(
      PriceBreakDownDialogFragment priceBreakDownDialogFragment);
}
