/*
 * Holds the whole state of the address form as one immutable value. Each text field pairs with a
 * nullable error message, where null means no error. Flags cover guest checkout, the
 * default-address choice and whether that switch is shown.
 */
package nz.co.garvatia.wow.screens.addresses.viewdata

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
    val showDefaultSwitch: Boolean = true
) {
    /**
     * Separates editing an existing address from the two ways of creating one.
     */
    enum class AddressDetailEditMode{
        CREATE_MANUAL, CREATE_NZPOST, EDIT
    }
}
