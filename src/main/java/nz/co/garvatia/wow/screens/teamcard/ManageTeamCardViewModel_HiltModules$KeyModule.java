/*
 * Has one static method, provide, which always returns true.
 */
package nz.co.garvatia.wow.screens.teamcard;

public abstract class ManageTeamCardViewModel_HiltModules$KeyModule {
  public static boolean provide() {
    return true;
  }
}
