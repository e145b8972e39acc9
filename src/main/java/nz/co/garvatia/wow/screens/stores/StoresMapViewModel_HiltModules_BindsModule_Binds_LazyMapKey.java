/*
 * Holds StoresMapViewModel's fully qualified class name as a static string key.
 */
package nz.co.garvatia.wow.screens.stores;

public abstract class StoresMapViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.stores.StoresMapViewModel";
}
