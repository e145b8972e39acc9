/*
 * Supplies a constant true for the store picker view model key; provide takes no input and keeps
 * no state.
 */
package nz.co.garvatia.wow.screens.stores;

public abstract class StorePickerViewModel_HiltModules$KeyModule {
  public static boolean provide() {
    return true;
  }
}
