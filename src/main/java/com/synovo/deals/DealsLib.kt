/*
 * Exposes the deals configuration and whether deal recommendations are enabled.
 */
package com.synovo.deals

import com.drateza.middleware.DealsConfig

interface DealsLib {
    val dealsConfiguration: DealsConfig
    fun getIsDealsRecommendationsEnabled(): Boolean
}
