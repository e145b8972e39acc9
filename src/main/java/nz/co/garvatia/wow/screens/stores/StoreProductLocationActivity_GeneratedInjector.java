/*
 * Declares the one injection method that supplies a StoreProductLocationActivity's dependencies.
 */
package nz.co.garvatia.wow.screens.stores;

public interface StoreProductLocationActivity_GeneratedInjector {
  void injectStoreProductLocationActivity(
      StoreProductLocationActivity _storeProductLocationActivity);
}
