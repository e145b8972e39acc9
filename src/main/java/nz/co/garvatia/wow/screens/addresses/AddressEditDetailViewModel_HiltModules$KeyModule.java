/*
 * Returns the fully qualified AddressEditDetailViewModel class name as a constant string key.
 */
package nz.co.garvatia.wow.screens.addresses;

public final class AddressEditDetailViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "nz.co.garvatia.wow.screens.addresses.AddressEditDetailViewModel";
  }
}
