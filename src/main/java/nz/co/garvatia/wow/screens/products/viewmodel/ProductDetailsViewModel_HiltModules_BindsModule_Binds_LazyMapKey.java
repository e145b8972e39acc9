package nz.co.garvatia.wow.screens.products.viewmodel;

/**
 * Class name used as the lazy map key of the view model binding.
 */
public abstract class ProductDetailsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal ProductDetailsViewModel's fully qualified name, so moving or renaming that class
   * means updating this string.
   */
  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.products.viewmodel.ProductDetailsViewModel";
}
