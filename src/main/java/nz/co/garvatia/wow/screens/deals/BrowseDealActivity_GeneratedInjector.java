/*
 * Declares one method through which a BrowseDealActivity instance receives its injected members.
 */
package nz.co.garvatia.wow.screens.deals;

public interface BrowseDealActivity_GeneratedInjector {
  void injectBrowseDealActivity(BrowseDealActivity browseDealActivity);
}
