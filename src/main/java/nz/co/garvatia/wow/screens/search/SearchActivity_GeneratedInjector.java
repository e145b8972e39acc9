/*
 * Declares the one injection method that supplies a SearchActivity's dependencies.
 */
package nz.co.garvatia.wow.screens.search;

public interface SearchActivity_GeneratedInjector {
  void injectSearchActivity(SearchActivity _searchActivity);
}
