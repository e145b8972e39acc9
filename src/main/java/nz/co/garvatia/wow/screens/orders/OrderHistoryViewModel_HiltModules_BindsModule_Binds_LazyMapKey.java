/*
 * Holds the fully qualified OrderHistoryViewModel class name as a static string in
 * lazyClassKeyName.
 */
package nz.co.garvatia.wow.screens.orders;

public abstract class OrderHistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {

  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.orders.OrderHistoryViewModel";
}
