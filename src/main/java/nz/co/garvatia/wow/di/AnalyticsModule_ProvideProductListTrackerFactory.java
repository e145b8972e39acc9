/*
 * Supplies a ProductListTracker by handing the analytics instance and browse repository to the
 * given AnalyticsModule, which alone decides how the tracker is built.
 */
package nz.co.garvatia.wow.di;

import com.drateza.analytics.Analytics;
import com.drateza.coreui.repositories.BrowseRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import nz.co.garvatia.wow.managers.ProductListTracker;

public abstract class AnalyticsModule_ProvideProductListTrackerFactory implements Provider<ProductListTracker> {
  public static ProductListTracker provideProductListTracker(AnalyticsModule instance,
      Analytics twgAnalytics, BrowseRepository browseRepository) {
    // checkNotNullFromProvides throws if the module returns null, so callers never receive a null
    // tracker.
    return Preconditions.checkNotNullFromProvides(instance.provideProductListTracker(twgAnalytics, browseRepository));
  }
}
