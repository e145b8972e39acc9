/*
 * Items of an address suggestion list: a found address with id and text, or a manual-entry row.
 */
package com.drateza.feature.addresses.ui.viewdata

sealed interface AddressSuggestionViewData {
    data class Address(
        val id: String,
        val fullAddress: String
    ) : AddressSuggestionViewData

    data class AddManually(
        val isFunctionAvailable: Boolean
    ) : AddressSuggestionViewData
}
