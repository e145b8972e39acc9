/*
 * Declares the one injection method that supplies a StoresMapActivity's dependencies.
 */
package nz.co.garvatia.wow.screens.stores;

public interface StoresMapActivity_GeneratedInjector {
  void injectStoresMapActivity(StoresMapActivity _storesMapActivity);
}
