/*
 * Assigns the given StoreManager straight into the activity's storeManager field, with no null
 * check.
 */
package nz.co.garvatia.wow.screens.stores;

import nz.co.garvatia.wow.infrastructure.store.StoreManager;

public final class StoresMapActivity_MembersInjector {
  public static void injectStoreManager(StoresMapActivity instance, StoreManager storeManager) {
    instance.storeManager = storeManager;
  }
}
