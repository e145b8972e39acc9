/*
 * Wraps a product that is listed as a product set row.
 */
package com.synovo.deals.presentation.browsedeal.model

import com.drateza.middleware.models.response.product.Product

class BrowseDealProductSetSection(
    val product: Product,
    override val sectionId: String
) : BrowseDealDataSection
