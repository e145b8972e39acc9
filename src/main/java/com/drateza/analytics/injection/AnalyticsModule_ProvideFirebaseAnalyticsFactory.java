/*
 * Supplies the FirebaseAnalytics binding from the module's provideFirebaseAnalytics, and Dagger's
 * checkNotNullFromProvides throws instead of returning null.
 */
package com.drateza.analytics.injection;

import com.drateza.analytics.firebase.FirebaseAnalytics;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class AnalyticsModule_ProvideFirebaseAnalyticsFactory implements Provider<FirebaseAnalytics> {
  public static FirebaseAnalytics provideFirebaseAnalytics(AnalyticsModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideFirebaseAnalytics());
  }
}
