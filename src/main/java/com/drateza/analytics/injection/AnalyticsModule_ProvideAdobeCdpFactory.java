/*
 * Supplies the AepAnalytics binding by calling provideAdobeCdp on the given AnalyticsModule, and
 * Dagger's checkNotNullFromProvides throws rather than pass on a null.
 */
package com.drateza.analytics.injection;

import com.drateza.analytics.adobe.AepAnalytics;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class AnalyticsModule_ProvideAdobeCdpFactory implements Provider<AepAnalytics> {
  public static AepAnalytics provideAdobeCdp(AnalyticsModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAdobeCdp());
  }
}
