/*
 * Has one static provide method that accepts nothing and returns true.
 */
package nz.co.garvatia.wow.screens.scan;

public abstract class ScanViewModel_HiltModules$KeyModule {
  public static boolean provide() {
    return true;
  }
}
