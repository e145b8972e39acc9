/*
 * Holds SignInPromptViewModel's fully qualified name as a lazy map key string.
 */
package nz.co.garvatia.wow.screens;

public abstract class SignInPromptViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.SignInPromptViewModel";
}
