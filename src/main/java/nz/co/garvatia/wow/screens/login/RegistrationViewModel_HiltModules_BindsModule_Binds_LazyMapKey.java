/*
 * Holds the fully qualified RegistrationViewModel class name as a static string in
 * lazyClassKeyName.
 */
package nz.co.garvatia.wow.screens.login;

public abstract class RegistrationViewModel_HiltModules_BindsModule_Binds_LazyMapKey {

  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.login.RegistrationViewModel";
}
