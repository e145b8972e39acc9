/*
 * Returns the fully qualified AddressSearchViewModel class name as a constant string key.
 */
package nz.co.garvatia.wow.screens.checkout;

public final class AddressSearchViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "nz.co.garvatia.wow.screens.checkout.AddressSearchViewModel";
  }
}
