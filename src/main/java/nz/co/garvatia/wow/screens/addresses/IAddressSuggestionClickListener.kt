/*
 * Callbacks for a picked address suggestion or a request to enter an address manually.
 */
package nz.co.garvatia.wow.screens.addresses

import com.drateza.middleware.models.domain.AddressSuggestion

interface IAddressSuggestionClickListener {
    fun onAddressSuggestionSelected(addressSuggestion: AddressSuggestion)
    fun onEnterAddressManuallyClicked()
}
