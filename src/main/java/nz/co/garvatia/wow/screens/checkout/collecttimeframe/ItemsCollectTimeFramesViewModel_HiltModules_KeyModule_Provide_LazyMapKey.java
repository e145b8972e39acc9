/*
 * Holds the same fully qualified ItemsCollectTimeFramesViewModel class name string as the
 * BindsModule key, so the two keys match.
 */
package nz.co.garvatia.wow.screens.checkout.collecttimeframe;

public abstract class ItemsCollectTimeFramesViewModel_HiltModules_KeyModule_Provide_LazyMapKey {

  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.checkout.collecttimeframe.ItemsCollectTimeFramesViewModel";
}
