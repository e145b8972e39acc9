/*
 * Hooks for a scrolling band: load more, scroll reset and impression tracking.
 */
package com.drateza.coreui;

public interface BandScrollCallbacks {
    void onLoadMore();

    void onScrollReset();

    void trackPromotionImpressions();

    void trackProductImpressions();
}
