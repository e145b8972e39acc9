/*
 * Declares one method through which an OrderHistoryActivity instance receives its injected
 * members.
 */
package nz.co.garvatia.wow.screens.orders;

public interface OrderHistoryActivity_GeneratedInjector {
  void injectOrderHistoryActivity(OrderHistoryActivity orderHistoryActivity);
}
