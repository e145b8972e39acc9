/*
 * Has one static method, provide, which always returns true.
 */
package nz.co.garvatia.wow.shared;

public abstract class ProductAvailabilityViewModel_HiltModules$KeyModule {
  public static boolean provide() {
    return true;
  }
}
