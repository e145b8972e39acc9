package nz.co.garvatia.wow.screens.scan;

/**
 * Class name used as the lazy map key of the view model binding.
 */
public abstract class ScanViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal ScanViewModel's fully qualified name, so moving or renaming that class means
   * updating this string.
   */
  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.scan.ScanViewModel";
}
