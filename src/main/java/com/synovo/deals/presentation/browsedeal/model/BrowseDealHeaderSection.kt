/*
 * Header row data; HeaderViewHolder skips empty legal terms and a null offer end date.
 */
package com.synovo.deals.presentation.browsedeal.model

import org.threeten.bp.LocalDateTime

class BrowseDealHeaderSection(
    val dealDescription: String,
    val dealLegalTerms: String,
    val offerEndDate: LocalDateTime?,
    override val sectionId: String
) : BrowseDealDataSection
