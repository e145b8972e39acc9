/*
 * Stores the full ManageTeamCardViewModel class name in a single public static string field.
 */
package nz.co.garvatia.wow.screens.teamcard;

public abstract class ManageTeamCardViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.teamcard.ManageTeamCardViewModel";
}
