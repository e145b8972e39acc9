package com.drateza.feature.addresses.ui

import androidx.compose.ui.focus.FocusState

/**
 * Events of [AddressDetailEditScreen]: one value-change callback per field, focus callbacks for the
 * validated fields, and the screen actions (suburb search, save, default toggle, delete and its
 * dialogs).
 */
interface AddressDetailEditEventsListener {
    fun onFirstNameValueChangeEvent(value: String)
    fun onFirstNameFocusEvent(focusState: FocusState)
    fun onLastNameValueChangeEvent(value: String)
    fun onLastNameFocusEvent(focusState: FocusState)
    fun onEmailValueChangeEvent(value: String)
    fun onEmailFocusEvent(focusState: FocusState)
    fun onContactNumberValueChangeEvent(value: String)
    fun onContactNumberFocusEvent(focusState: FocusState)
    fun onCompanyNameValueChangeEvent(value: String)
    fun onBuildingValueChangeEvent(value: String)
    fun onBuildingFocusEvent(focusState: FocusState)
    fun onAddressValueChangeEvent(value: String)
    fun onAddressFocusEvent(focusState: FocusState)
    fun onSuburbValueChangeEvent(value: String)
    fun onCityValueChangeEvent(value: String)
    fun onPostCodeValueChangeEvent(value: String)
    fun onSuburbSearchSelected()
    fun onSaveAddress()
    fun onMakeDefaultAddress(isDefault: Boolean)
    fun onDeleteAddress()

    /**
     * addressId is the new default address chosen in the dialog, or null when there was no choice.
     */
    fun onDeleteAddressConfirmed(addressId: String? = null)
    fun onDismissDialog()
}
