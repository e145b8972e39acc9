package nz.co.garvatia.wow.screens.browsehistory;

/**
 * Must match BrowsingHistoryViewModel's fully qualified name exactly after any rename or move.
 */
public abstract class BrowsingHistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Fully qualified class name of the view model, used as a map key.
   */
  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.browsehistory.BrowsingHistoryViewModel";
}
