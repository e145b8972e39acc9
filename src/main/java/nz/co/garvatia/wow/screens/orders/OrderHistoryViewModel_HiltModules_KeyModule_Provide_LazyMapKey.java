/*
 * Holds the same OrderHistoryViewModel class name string as the BindsModule key, so the two match.
 */
package nz.co.garvatia.wow.screens.orders;

public abstract class OrderHistoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey {

  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.orders.OrderHistoryViewModel";
}
