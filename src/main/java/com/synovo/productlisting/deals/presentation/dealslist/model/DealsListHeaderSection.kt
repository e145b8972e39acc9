/*
 * Holds a header title as a list section with its own section id.
 */
package com.synovo.productlisting.deals.presentation.dealslist.model

class DealsListHeaderSection(val title: String, override val sectionId: String) :
    DealsListDataSection
