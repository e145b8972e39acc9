/*
 * Tracks impressions and clicks by position for a named product list, can send impressions as a
 * bundle, and can clear its recorded history.
 */
package com.drateza.coreui.analytics;

import com.drateza.middleware.models.response.product.Product;

public interface ProductListTracker {
    String getProductListName();

    void setProductListName(String name);

    void trackProductImpressionBundle();

    void trackProductImpression(Product product, int position);

    void trackProductClicked(Product product, int position);

    void clearTrackingHistory();
}
