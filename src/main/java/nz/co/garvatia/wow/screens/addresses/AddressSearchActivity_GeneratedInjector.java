/*
 * Declares one method through which an AddressSearchActivity instance receives its injected
 * members.
 */
package nz.co.garvatia.wow.screens.addresses;

public interface AddressSearchActivity_GeneratedInjector {
  void injectAddressSearchActivity(AddressSearchActivity addressSearchActivity);
}
