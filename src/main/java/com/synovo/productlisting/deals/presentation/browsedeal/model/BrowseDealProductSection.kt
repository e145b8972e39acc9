/*
 * Places a single product into the deal section list under its section identifier.
 */
package com.synovo.productlisting.deals.presentation.browsedeal.model

import com.drateza.middleware.models.response.product.Product

internal class BrowseDealProductSection(
    val product: Product,
    override val sectionId: String,
) : BrowseDealDataSection
