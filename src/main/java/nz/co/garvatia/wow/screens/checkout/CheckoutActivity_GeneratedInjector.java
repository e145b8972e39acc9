/*
 * Declares the one method through which a CheckoutActivity receives its dependencies.
 */
package nz.co.garvatia.wow.screens.checkout;

public interface CheckoutActivity_GeneratedInjector {
  void injectCheckoutActivity(CheckoutActivity checkoutActivity);
}
