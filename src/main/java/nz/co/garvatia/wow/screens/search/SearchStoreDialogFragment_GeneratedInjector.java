/*
 * Declares the one injection method that supplies a SearchStoreDialogFragment's dependencies.
 */
package nz.co.garvatia.wow.screens.search;

public interface SearchStoreDialogFragment_GeneratedInjector {
  void injectSearchStoreDialogFragment(SearchStoreDialogFragment _searchStoreDialogFragment);
}
