/*
 * Declares one method through which a DealsListActivity instance receives its injected members.
 */
package nz.co.garvatia.wow.screens.deals;

public interface DealsListActivity_GeneratedInjector {
  void injectDealsListActivity(DealsListActivity dealsListActivity);
}
