/*
 * Stores the fully qualified name of LoyaltyOloViewModel in a static string, the same value as its
 * KeyModule counterpart.
 */
package nz.co.garvatia.wow.loyalty.ui;

public abstract class LoyaltyOloViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "nz.co.garvatia.wow.loyalty.ui.LoyaltyOloViewModel";
}
