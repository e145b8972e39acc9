/*
 * Hands an Analytics and a BrowseRepository to CommonAnalyticsModule.provideProductListTracker and
 * returns the ProductListTracker that method builds.
 */
package com.drateza.coreui.injection;

import com.drateza.analytics.Analytics;
import com.drateza.coreui.analytics.ProductListTracker;
import com.drateza.coreui.repositories.BrowseRepository;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class CommonAnalyticsModule_ProvideProductListTrackerFactory implements Provider {
  public static ProductListTracker provideProductListTracker(CommonAnalyticsModule instance,
      Analytics analytics, BrowseRepository browseRepository) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so a caller
    // never receives a null tracker.
    return Preconditions.checkNotNullFromProvides(instance.provideProductListTracker(analytics, browseRepository));
  }
}
