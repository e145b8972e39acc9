/*
 * Exposes a single static provide method that always returns true.
 */
package nz.co.garvatia.wow.screens.browse;

public abstract class BrowseViewModel_HiltModules$KeyModule {
  public static boolean provide() {
    return true;
  }
}
