/*
 * Holds AccountUpdateViewModel's fully qualified class name as a lazy map key string.
 */
package nz.co.garvatia.wow.screens.account;

public abstract class AccountUpdateViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.account.AccountUpdateViewModel";
}
