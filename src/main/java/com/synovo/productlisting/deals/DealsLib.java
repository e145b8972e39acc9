/*
 * Supplies a non-null deals configuration and a flag for deals recommendations.
 */
package com.synovo.productlisting.deals;

import androidx.annotation.NonNull;

import com.drateza.middleware.DealsConfig;

public interface DealsLib {
    @NonNull DealsConfig getDealsConfiguration();

    boolean getIsDealsRecommendationsEnabled();

}
