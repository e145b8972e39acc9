/*
 * Wraps continuity header data as one deal section keyed by sectionId.
 */
package com.synovo.productlisting.deals.presentation.browsedeal.model

internal data class BrowseDealContinuityHeaderSection(
    override val sectionId: String,
    val data: BrowseDealContinuityHeaderData,
) : BrowseDealDataSection
