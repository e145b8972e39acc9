/*
 * Stores the full ProductAvailabilityViewModel class name in one public static field.
 */
package nz.co.garvatia.wow.shared;

public abstract class ProductAvailabilityViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "nz.co.garvatia.wow.shared.ProductAvailabilityViewModel";
}
