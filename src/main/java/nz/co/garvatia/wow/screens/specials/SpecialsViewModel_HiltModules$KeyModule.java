/*
 * Supplies a constant true for the specials view model key; provide takes no input and keeps no
 * state.
 */
package nz.co.garvatia.wow.screens.specials;

public abstract class SpecialsViewModel_HiltModules$KeyModule {
  public static boolean provide() {
    return true;
  }
}
