/*
 * Exposes a static provide method that always returns true, with no inputs or state.
 */
package nz.co.garvatia.wow.screens.login;

public abstract class RegistrationViewModel_HiltModules$KeyModule {

  public static boolean provide() {
    return true;
  }
}
