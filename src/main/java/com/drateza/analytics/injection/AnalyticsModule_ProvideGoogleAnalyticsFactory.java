/*
 * Supplies the GoogleAnalytics binding by passing the Application to the module's
 * provideGoogleAnalytics, and Dagger's checkNotNullFromProvides throws instead of returning null.
 */
package com.drateza.analytics.injection;

import android.app.Application;

import com.drateza.analytics.google.GoogleAnalytics;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class AnalyticsModule_ProvideGoogleAnalyticsFactory implements Provider<GoogleAnalytics> {
  public static GoogleAnalytics provideGoogleAnalytics(AnalyticsModule instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideGoogleAnalytics(application));
  }
}
