/*
 * Holds SearchViewModel's fully qualified class name as a static string key.
 */
package nz.co.garvatia.wow.screens.search;

public abstract class SearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.search.SearchViewModel";
}
