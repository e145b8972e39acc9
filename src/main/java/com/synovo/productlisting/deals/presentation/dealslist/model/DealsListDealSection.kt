/*
 * Wraps one Deal as a list section with its own section id and a deal type that defaults to
 * NORMAL.
 */
package com.synovo.productlisting.deals.presentation.dealslist.model

import com.drateza.middleware.models.response.deals.Deal

class DealsListDealSection(
    val deal: Deal,
    override val sectionId: String,
    val dealType: DealType = DealType.NORMAL,
) : DealsListDataSection
