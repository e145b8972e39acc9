/*
 * Defines the callbacks an address edit form reports to. Each text field sends its new text and
 * its focus changes as separate events, and further callbacks carry the form's actions.
 * Implementations receive raw strings and FocusState values, so any checking or formatting happens
 * on their side.
 */
package nz.co.garvatia.wow.screens.addresses.compose

import androidx.compose.ui.focus.FocusState

interface AddressDetailEditEventsListener {
    fun onFirstNameValueChangeEvent(value: String)
    fun onFirstNameFocusEvent(focusState: FocusState)
    fun onLastNameValueChangeEvent(value: String)
    fun onLastNameFocusEvent(focusState: FocusState)
    fun onContactNumberValueChangeEvent(value: String)
    fun onContactNumberFocusEvent(focusState: FocusState)
    fun onBuildingValueChangeEvent(value: String)
    fun onBuildingFocusEvent(focusState: FocusState)
    fun onCompanyNameValueChangeEvent(value: String)
    fun onCompanyNameFocusEvent(focusState: FocusState)
    fun onAddressValueChangeEvent(value: String)
    fun onAddressFocusEvent(focusState: FocusState)
    fun onSuburbValueChangeEvent(value: String)
    fun onSuburbFocusEvent(focusState: FocusState)
    fun onCityValueChangeEvent(value: String)
    fun onCityFocusEvent(focusState: FocusState)
    fun onPostCodeValueChangeEvent(value: String)
    fun onPostCodeFocusEvent(focusState: FocusState)
    fun onEmailValueChangeEvent(value: String)
    fun onEmailFocusEvent(focusState: FocusState)
    fun onSuburbSearchSelected()
    fun onSaveAddress()
    /**
     * The Boolean is the toggle state the user chose.
     */
    fun onMakeDefaultAddress(checked: Boolean)
    fun onDeleteAddress()
}
