/*
 * Holds the whole state of an address create or edit form as one immutable value, so each change
 * produces a new copy. Every text input defaults to empty and is paired with a nullable error,
 * where null means no error to show. At most one dialog is shown at a time through showDialog,
 * with null meaning none.
 */
package com.drateza.feature.addresses.ui.viewdata

data class AddressDetailEditViewData(
    val addressDetailEditMode: AddressDetailEditMode,
    val isGuest: Boolean,
    val firstName: String = "",
    val firstNameError: String? = null,
    val lastName: String = "",
    val lastNameError: String? = null,
    val email: String = "",
    val emailError: String? = null,
    val contactNumber: String = "",
    val contactNumberError: String? = null,
    val companyName: String = "",
    val companyNameError: String? = null,
    val building: String = "",
    val buildingError: String? = null,
    val address: String = "",
    val addressError: String? = null,
    val suburb: String = "",
    val suburbError: String? = null,
    val city: String = "",
    val cityError: String? = null,
    val postCode: String = "",
    val postCodeError: String? = null,
    val isDefault: Boolean = false,
    val showDialog: Dialog? = null,
    val showDefaultSwitch: Boolean = true,
    private val isTempAddress: Boolean = false,
    val isNzPostUnAvailable: Boolean = false,
    val isSuburbSearchable: Boolean = true,
) {
    /**
     * Closed set of dialogs the form can raise: the two objects carry no data, while the
     * new-default choice carries its candidate addresses.
     */
    sealed interface Dialog {
        object CanNotDeleteDefaultAddressDialog : Dialog
        object DeleteAddressConfirmationDialog : Dialog
        data class NewDefaultAddressDialog(
            val uiState: NewDefaultAddressDialogViewData
        ) : Dialog
    }

    /**
     * Separates two ways of creating an address from editing an existing one.
     */
    enum class AddressDetailEditMode {
        CREATE_MANUAL,
        CREATE_NZPOST,
        EDIT
    }
}
