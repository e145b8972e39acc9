package nz.co.garvatia.wow.screens.receipts;

/**
 * Class name used as the lazy map key of the view model binding.
 */
public abstract class ReceiptsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal ReceiptsViewModel's fully qualified name, so moving or renaming that class means
   * updating this string.
   */
  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.receipts.ReceiptsViewModel";
}
