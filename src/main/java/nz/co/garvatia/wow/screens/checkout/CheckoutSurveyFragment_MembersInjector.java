/*
 * Sets a CheckoutSurveyFragment's analytics field directly to the supplied Analytics instance,
 * without checking either argument.
 */
package nz.co.garvatia.wow.screens.checkout;

import com.drateza.analytics.Analytics;

public abstract class CheckoutSurveyFragment_MembersInjector {
  public static void injectAnalytics(CheckoutSurveyFragment instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
