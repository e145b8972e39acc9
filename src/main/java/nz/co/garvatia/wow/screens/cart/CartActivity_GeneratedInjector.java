/*
 * Declares one method through which a CartActivity instance receives its injected members.
 */
package nz.co.garvatia.wow.screens.cart;

public interface CartActivity_GeneratedInjector {
  void injectCartActivity(CartActivity cartActivity);
}
