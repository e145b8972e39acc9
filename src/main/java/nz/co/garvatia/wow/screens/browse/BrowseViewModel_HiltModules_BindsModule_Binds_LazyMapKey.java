package nz.co.garvatia.wow.screens.browse;

/**
 * Must match BrowseViewModel's fully qualified name exactly, or the map lookup misses.
 */
public abstract class BrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Fully qualified class name of the view model, used as a map key.
   */
  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.browse.BrowseViewModel";
}
