/*
 * A titled header row in the deals list, identified by its section ID.
 */
package com.synovo.deals.presentation.dealslist.model

class DealsListHeaderSection(val title: String, override val sectionId: String) : DealsListDataSection
