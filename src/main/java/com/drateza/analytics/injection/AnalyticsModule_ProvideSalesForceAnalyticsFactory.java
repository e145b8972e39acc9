/*
 * Supplies the SalesForceAnalytics binding from the module's provideSalesForceAnalytics, and
 * Dagger's checkNotNullFromProvides throws instead of returning null.
 */
package com.drateza.analytics.injection;

import com.drateza.analytics.salesforce.SalesForceAnalytics;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class AnalyticsModule_ProvideSalesForceAnalyticsFactory implements Provider<SalesForceAnalytics> {
  public static SalesForceAnalytics provideSalesForceAnalytics(AnalyticsModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSalesForceAnalytics());
  }
}
