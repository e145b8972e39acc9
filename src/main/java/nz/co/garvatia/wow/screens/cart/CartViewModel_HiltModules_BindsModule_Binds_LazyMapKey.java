package nz.co.garvatia.wow.screens.cart;

/**
 * Must match CartViewModel's fully qualified name exactly after any rename or move.
 */
public abstract class CartViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Fully qualified class name of the view model, used as a map key.
   */
  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.cart.CartViewModel";
}
