/*
 * Holds SpecialsViewModel's fully qualified class name as a static string key.
 */
package nz.co.garvatia.wow.screens.specials;

public abstract class SpecialsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.specials.SpecialsViewModel";
}
