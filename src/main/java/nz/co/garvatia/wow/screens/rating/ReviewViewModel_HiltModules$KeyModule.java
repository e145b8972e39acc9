/*
 * Holds a single static provide method with no parameters that returns true.
 */
package nz.co.garvatia.wow.screens.rating;

public abstract class ReviewViewModel_HiltModules$KeyModule {
  public static boolean provide() {
    return true;
  }
}
