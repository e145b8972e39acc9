/*
 * Builds the Analytics binding by handing six separately provided trackers (Firebase, Google,
 * Salesforce, AppsFlyer, Adobe and GroupBy) to AnalyticsModule.provideAnalytics, and rejects a
 * null return.
 */
package com.drateza.analytics.injection;

import com.drateza.analytics.Analytics;
import com.drateza.analytics.adobe.AepAnalytics;
import com.drateza.analytics.appsflyer.AppsFlyerAnalytics;
import com.drateza.analytics.firebase.FirebaseAnalytics;
import com.drateza.analytics.google.GoogleAnalytics;
import com.drateza.analytics.groupBy.GroupByAnalytics;
import com.drateza.analytics.salesforce.SalesForceAnalytics;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class AnalyticsModule_ProvideAnalyticsFactory implements Provider<Analytics> {
  /**
   * Each tracker comes from its own factory, so all six must be resolved before this call, and
   * their order here follows the module method's parameter list.
   */
  public static Analytics provideAnalytics(AnalyticsModule instance,
      FirebaseAnalytics firebaseAnalytics, GoogleAnalytics googleAnalytics,
      SalesForceAnalytics salesForceAnalytics, AppsFlyerAnalytics appsFlyerAnalytics,
      AepAnalytics adobeCdp, GroupByAnalytics groupByAnalytics) {
    return Preconditions.checkNotNullFromProvides(instance.provideAnalytics(firebaseAnalytics, googleAnalytics, salesForceAnalytics, appsFlyerAnalytics, adobeCdp, groupByAnalytics));
  }
}
