/*
 * Holds a deal's description, legal terms, extra message and optional offer end date as one
 * section.
 */
package com.synovo.productlisting.deals.presentation.browsedeal.model

import org.threeten.bp.LocalDateTime

internal class BrowseDealHeaderSection(
    val dealDescription: String,
    val dealLegalTerms: String,
    val dealAdditionalMessage: String,
    val offerEndDate: LocalDateTime?,
    override val sectionId: String
) : BrowseDealDataSection {}
