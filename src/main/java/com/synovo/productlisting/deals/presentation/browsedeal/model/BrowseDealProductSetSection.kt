/*
 * Holds one product as a product-set section, keyed by sectionId like the other sections.
 */
package com.synovo.productlisting.deals.presentation.browsedeal.model

import com.drateza.middleware.models.response.product.Product

internal class BrowseDealProductSetSection(
    val product: Product,
    override val sectionId: String
) : BrowseDealDataSection
