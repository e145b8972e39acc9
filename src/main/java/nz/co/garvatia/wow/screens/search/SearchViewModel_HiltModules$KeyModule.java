/*
 * Supplies a constant true for the search view model key; provide takes no input and keeps no
 * state.
 */
package nz.co.garvatia.wow.screens.search;

public abstract class SearchViewModel_HiltModules$KeyModule {
  public static boolean provide() {
    return true;
  }
}
