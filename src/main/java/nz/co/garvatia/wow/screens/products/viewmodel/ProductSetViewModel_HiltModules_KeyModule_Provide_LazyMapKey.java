package nz.co.garvatia.wow.screens.products.viewmodel;

/**
 * Class name used as the lazy map key of the view model binding.
 */
public abstract class ProductSetViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Same name as the binds-module key. Both must change together if the class moves.
   */
  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.products.viewmodel.ProductSetViewModel";
}
