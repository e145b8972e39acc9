/*
 * Declares one method that injects dependencies into a given StoreReceiptsActivity instance.
 */
package nz.co.garvatia.wow.screens.receipts;

public interface StoreReceiptsActivity_GeneratedInjector {
  void injectStoreReceiptsActivity(StoreReceiptsActivity storeReceiptsActivity);
}
