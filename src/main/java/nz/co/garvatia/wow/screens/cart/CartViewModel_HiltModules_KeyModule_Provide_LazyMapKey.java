package nz.co.garvatia.wow.screens.cart;

/**
 * Must stay identical to the class name and to the Binds key.
 */
public abstract class CartViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Fully qualified class name of the view model, used as a map key.
   */
  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.cart.CartViewModel";
}
