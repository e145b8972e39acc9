/*
 * Exposes a single static provide method that constantly returns true, with no input.
 */
package nz.co.garvatia.wow.screens.products.viewmodel;

public abstract class ProductListViewModel_HiltModules$KeyModule {
  public static boolean provide() {
    return true;
  }
}
