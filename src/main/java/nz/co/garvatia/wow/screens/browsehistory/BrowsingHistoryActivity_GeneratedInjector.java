/*
 * Declares one method through which a BrowsingHistoryActivity instance receives its injected
 * members.
 */
package nz.co.garvatia.wow.screens.browsehistory;

public interface BrowsingHistoryActivity_GeneratedInjector {
  void injectBrowsingHistoryActivity(
      BrowsingHistoryActivity browsingHistoryActivity);
}
