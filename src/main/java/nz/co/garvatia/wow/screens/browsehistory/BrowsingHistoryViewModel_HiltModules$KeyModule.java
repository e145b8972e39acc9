/*
 * Exposes a single static provide method that always returns true.
 */
package nz.co.garvatia.wow.screens.browsehistory;

public abstract class BrowsingHistoryViewModel_HiltModules$KeyModule {
  public static boolean provide() {
    return true;
  }
}
