/*
 * Carries address suggestions for display: the list defaults to null, and a flag marks queries
 * shorter than four characters.
 */
package nz.co.garvatia.wow.screens.addresses.viewdata

import com.drateza.middleware.models.domain.AddressSuggestion

import java.util.ArrayList

data class AddressSuggestionsData(
    val addressSuggestions: ArrayList<AddressSuggestion>? = null,
    val lessThanFourChars: Boolean = false
)
