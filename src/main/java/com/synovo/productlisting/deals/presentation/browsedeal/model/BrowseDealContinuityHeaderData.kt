/*
 * Holds display-ready continuity header values, with badges in the core UI badge type rather than
 * this package's Badge.
 */
package com.synovo.productlisting.deals.presentation.browsedeal.model

internal data class BrowseDealContinuityHeaderData(
    val badges: List<com.drateza.coreui.screens.band.loyaltycarousel.Badge>,
    val brandUrls: List<String>,
    val description: String,
    val termsAndConditions: String,
    val progress: Float,
    val progressText: String,
)
