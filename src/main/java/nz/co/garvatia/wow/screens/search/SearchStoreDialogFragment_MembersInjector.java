/*
 * Assigns an AnalyticsHub straight into a SearchStoreDialogFragment's analyticsHub field, with no
 * null check and no other effect.
 */
package nz.co.garvatia.wow.screens.search;

import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub;

public abstract class SearchStoreDialogFragment_MembersInjector {
  public static void injectAnalyticsHub(SearchStoreDialogFragment instance,
      AnalyticsHub analyticsHub) {
    instance.analyticsHub = analyticsHub;
  }
}
