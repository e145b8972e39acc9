/*
 * Sets a FasterClickAndCollectDialogFragment's analytics field directly to the supplied Analytics
 * instance, without checking either argument.
 */
package nz.co.garvatia.wow.screens.checkout;

import com.drateza.analytics.Analytics;

public abstract class FasterClickAndCollectDialogFragment_MembersInjector {
  public static void injectAnalytics(FasterClickAndCollectDialogFragment instance,
      Analytics analytics) {
    instance.analytics = analytics;
  }
}
