/*
 * provide takes no input, keeps no state and always returns true.
 */
package nz.co.garvatia.wow.screens.checkout;

public abstract class PaymentViewModel_HiltModules$KeyModule {
  public static boolean provide() {
    return true;
  }
}
