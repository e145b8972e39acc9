/*
 * Marks a loading placeholder section that carries only its identifier.
 */
package com.synovo.productlisting.deals.presentation.browsedeal.model

internal class BrowseDealLoadingSection(
    override val sectionId: String
) : BrowseDealDataSection
