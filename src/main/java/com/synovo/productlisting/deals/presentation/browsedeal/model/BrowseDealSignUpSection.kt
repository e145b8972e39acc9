/*
 * Implements BrowseDealDataSection with nothing beyond the overridden section id.
 */
package com.synovo.productlisting.deals.presentation.browsedeal.model

data class BrowseDealSignUpSection(
    override val sectionId: String
) : BrowseDealDataSection
