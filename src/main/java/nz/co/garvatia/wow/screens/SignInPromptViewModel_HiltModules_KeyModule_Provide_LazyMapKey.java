/*
 * Holds the same SignInPromptViewModel class name as the key module's lazy map key.
 */
package nz.co.garvatia.wow.screens;

public abstract class SignInPromptViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.SignInPromptViewModel";
}
