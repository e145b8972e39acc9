/*
 * Declares one method that injects dependencies into a given AddressSearchActivity instance.
 */
package nz.co.garvatia.wow.screens.checkout;

public interface AddressSearchActivity_GeneratedInjector {
  void injectAddressSearchActivity(AddressSearchActivity addressSearchActivity);
}
