/*
 * Holds the CheckoutViewModel class name as a public, static, non-final string key.
 */
package nz.co.garvatia.wow.screens.checkout;

public abstract class CheckoutViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.checkout.CheckoutViewModel";
}
