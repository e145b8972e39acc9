/*
 * Static helpers that set a BrowseDealFragment's analytics and priceMapper fields directly, so
 * those fields must not be private.
 */
package com.synovo.productlisting.deals.presentation.browsedeal;

import com.drateza.analytics.Analytics;
import com.drateza.coreui.products.viewdata.PriceMapper;

public abstract class BrowseDealFragment_MembersInjector {
  public static void injectAnalytics(BrowseDealFragment instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectPriceMapper(BrowseDealFragment instance, PriceMapper priceMapper) {
    instance.priceMapper = priceMapper;
  }
}
