/*
 * Exposes a single static provide method that always returns true.
 */
package nz.co.garvatia.wow.screens.cart;

public abstract class CartViewModel_HiltModules$KeyModule {
  public static boolean provide() {
    return true;
  }
}
