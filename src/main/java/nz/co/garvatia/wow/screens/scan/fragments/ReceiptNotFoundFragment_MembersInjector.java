/*
 * A single static setter stores the given Analytics in ReceiptNotFoundFragment's field without
 * checks.
 */
package nz.co.garvatia.wow.screens.scan.fragments;

import com.drateza.analytics.Analytics;

public abstract class ReceiptNotFoundFragment_MembersInjector {
  public static void injectAnalytics(ReceiptNotFoundFragment fragment, Analytics analytics) {
    fragment.analytics = analytics;
  }
}
