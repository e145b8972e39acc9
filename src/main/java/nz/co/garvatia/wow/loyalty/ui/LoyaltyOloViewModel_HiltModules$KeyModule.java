/*
 * Exposes a single static provide method that always returns true and takes no input.
 */
package nz.co.garvatia.wow.loyalty.ui;

public abstract class LoyaltyOloViewModel_HiltModules$KeyModule {
  public static boolean provide() {
    return true;
  }
}
