/*
 * Kinds of deal row, which separate ordinary deals from recommended ones.
 */
package com.synovo.productlisting.deals.presentation.dealslist.model

enum class DealType {
    NORMAL,
    RECOMMENDATION
}
