/*
 * Declares one method that injects dependencies into a given AddressDetailsActivity instance.
 */
package nz.co.garvatia.wow.screens.checkout;

public interface AddressDetailsActivity_GeneratedInjector {
  void injectAddressDetailsActivity(AddressDetailsActivity addressDetailsActivity);
}
