/*
 * Holds the fully qualified class name of ItemsCollectTimeFramesViewModel as a static string in a
 * field named lazyClassKeyName.
 */
package nz.co.garvatia.wow.screens.checkout.collecttimeframe;

public abstract class ItemsCollectTimeFramesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {

  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.checkout.collecttimeframe.ItemsCollectTimeFramesViewModel";
}
