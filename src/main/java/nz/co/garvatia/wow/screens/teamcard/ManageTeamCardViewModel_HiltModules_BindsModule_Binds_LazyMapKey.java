/*
 * Keeps the fully qualified ManageTeamCardViewModel class name in one public static string.
 */
package nz.co.garvatia.wow.screens.teamcard;

public abstract class ManageTeamCardViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.teamcard.ManageTeamCardViewModel";
}
