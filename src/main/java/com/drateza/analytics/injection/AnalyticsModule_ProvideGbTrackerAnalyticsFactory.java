/*
 * Supplies the GroupByAnalytics binding by passing the Application to the module's
 * provideGbTrackerAnalytics, and Dagger's checkNotNullFromProvides throws instead of returning
 * null.
 */
package com.drateza.analytics.injection;

import android.app.Application;

import com.drateza.analytics.groupBy.GroupByAnalytics;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class AnalyticsModule_ProvideGbTrackerAnalyticsFactory implements Provider<GroupByAnalytics> {
  public static GroupByAnalytics provideGbTrackerAnalytics(AnalyticsModule instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideGbTrackerAnalytics(application));
  }
}
