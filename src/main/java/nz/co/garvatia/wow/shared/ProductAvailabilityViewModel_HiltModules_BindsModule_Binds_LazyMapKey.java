/*
 * Keeps the full ProductAvailabilityViewModel class name in one public static string.
 */
package nz.co.garvatia.wow.shared;

public abstract class ProductAvailabilityViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "nz.co.garvatia.wow.shared.ProductAvailabilityViewModel";
}
