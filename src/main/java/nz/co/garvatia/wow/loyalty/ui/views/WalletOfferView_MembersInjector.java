/*
 * Writes the analytics instance straight into the WalletOfferView's analytics field, so that field
 * cannot be private.
 */
package nz.co.garvatia.wow.loyalty.ui.views;

import com.drateza.analytics.Analytics;

public final class WalletOfferView_MembersInjector {
  public static void injectAnalytics(WalletOfferView instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
