/*
 * Declares the one injection method that supplies a StorePickerActivity's dependencies.
 */
package nz.co.garvatia.wow.screens.stores;

public interface StorePickerActivity_GeneratedInjector {
  void injectStorePickerActivity(StorePickerActivity _storePickerActivity);
}
