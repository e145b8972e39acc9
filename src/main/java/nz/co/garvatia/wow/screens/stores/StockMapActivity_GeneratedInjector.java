/*
 * Declares the one injection method that supplies a StockMapActivity's dependencies.
 */
package nz.co.garvatia.wow.screens.stores;

public interface StockMapActivity_GeneratedInjector {
  void injectStockMapActivity(StockMapActivity _stockMapActivity);
}
