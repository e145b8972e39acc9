/*
 * Model for one deal row in the deals list, carrying the deal, its section ID and its deal type.
 */
package com.synovo.deals.presentation.dealslist.model

import com.drateza.middleware.models.response.deals.Deal

class DealsListDealSection(
    val deal: Deal,
    override val sectionId: String,
    val dealType: DealType = DealType.NORMAL
) : DealsListDataSection
