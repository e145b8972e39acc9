/*
 * Holds the same AccountUpdateViewModel class name, used as the key module's lazy map key.
 */
package nz.co.garvatia.wow.screens.account;

public abstract class AccountUpdateViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.account.AccountUpdateViewModel";
}
