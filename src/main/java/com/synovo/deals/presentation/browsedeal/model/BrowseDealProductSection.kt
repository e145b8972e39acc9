/*
 * Wraps a single product as one row of the deal list.
 */
package com.synovo.deals.presentation.browsedeal.model

import com.drateza.middleware.models.response.product.Product

class BrowseDealProductSection(
    val product: Product,
    override val sectionId: String
) : BrowseDealDataSection
