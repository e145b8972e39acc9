/*
 * Supplies the fully qualified ProductListFilterViewModel class name as a string key.
 */
package nz.co.garvatia.wow.screens.products.viewmodel;

public final class ProductListFilterViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "nz.co.garvatia.wow.screens.products.viewmodel.ProductListFilterViewModel";
  }
}
