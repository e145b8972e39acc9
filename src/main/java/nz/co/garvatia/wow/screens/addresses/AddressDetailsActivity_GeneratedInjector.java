/*
 * Declares one method through which an AddressDetailsActivity instance receives its injected
 * members.
 */
package nz.co.garvatia.wow.screens.addresses;

public interface AddressDetailsActivity_GeneratedInjector {
  void injectAddressDetailsActivity(AddressDetailsActivity addressDetailsActivity);
}
