/*
 * Marks a loading row, identified only by its section id.
 */
package com.synovo.deals.presentation.browsedeal.model

class BrowseDealLoadingSection(override val sectionId: String) : BrowseDealDataSection
