/*
 * Declares the one injection method that supplies a StorePickerDialog's dependencies.
 */
package nz.co.garvatia.wow.screens.stores;

public interface StorePickerDialog_GeneratedInjector {
  void injectStorePickerDialog(StorePickerDialog _storePickerDialog);
}
