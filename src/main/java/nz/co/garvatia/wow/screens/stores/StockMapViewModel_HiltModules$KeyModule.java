/*
 * Supplies a constant true for the stock map view model key; provide takes no input and keeps no
 * state.
 */
package nz.co.garvatia.wow.screens.stores;

public abstract class StockMapViewModel_HiltModules$KeyModule {
  public static boolean provide() {
    return true;
  }
}
