/*
 * Supplies the AppsFlyerAnalytics binding from the module's provideAppsFlyerAnalytics, and
 * Dagger's checkNotNullFromProvides throws instead of returning null.
 */
package com.drateza.analytics.injection;

import com.drateza.analytics.appsflyer.AppsFlyerAnalytics;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class AnalyticsModule_ProvideAppsFlyerAnalyticsFactory implements Provider<AppsFlyerAnalytics> {
  public static AppsFlyerAnalytics provideAppsFlyerAnalytics(AnalyticsModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppsFlyerAnalytics());
  }
}
