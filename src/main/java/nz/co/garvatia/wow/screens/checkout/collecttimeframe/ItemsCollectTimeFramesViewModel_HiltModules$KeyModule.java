/*
 * Exposes a static provide method that always returns true, with no inputs or state.
 */
package nz.co.garvatia.wow.screens.checkout.collecttimeframe;

public abstract class ItemsCollectTimeFramesViewModel_HiltModules$KeyModule {

  public static boolean provide() {
    return true;
  }
}
