/*
 * Holds the PaymentViewModel class name as a public, static, non-final string key.
 */
package nz.co.garvatia.wow.screens.checkout;

public abstract class PaymentViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.checkout.PaymentViewModel";
}
