/*
 * Common contract for deals list rows: each row exposes a string section ID.
 */
package com.synovo.productlisting.deals.presentation.dealslist.model

interface DealsListDataSection {
    val sectionId: String
}
