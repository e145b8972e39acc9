/*
 * Receives a chosen deal, flagged when it came from recommendations.
 */
package com.synovo.deals

import android.content.Context

import com.drateza.middleware.models.response.deals.Deal

interface DealsListActionSelectListener {
    fun onDealSelect(activity: Context, deal: Deal, isRecommendedDeal: Boolean)
}
