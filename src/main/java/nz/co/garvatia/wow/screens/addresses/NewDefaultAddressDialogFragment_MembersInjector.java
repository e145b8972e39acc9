/*
 * Assigns the AnalyticsHub straight into the fragment's analyticsHub field, so that field cannot
 * be private; the value is not checked for null.
 */
package nz.co.garvatia.wow.screens.addresses;

import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub;

public final class NewDefaultAddressDialogFragment_MembersInjector {
  public static void injectAnalyticsHub(NewDefaultAddressDialogFragment instance, AnalyticsHub analyticsHub) {
    instance.analyticsHub = analyticsHub;
  }
}
