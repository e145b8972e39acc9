/*
 * Sealed row type for the deal list; each row carries a section id.
 */
package com.synovo.productlisting.deals.presentation.browsedeal.model

sealed interface BrowseDealDataSection {
    val sectionId: String
}
