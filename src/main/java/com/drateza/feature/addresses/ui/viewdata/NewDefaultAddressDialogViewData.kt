/*
 * Turns domain address models into dialog rows, one row per model in list order.
 */
package com.drateza.feature.addresses.ui.viewdata

import com.drateza.middleware.models.domain.AddressDetailsModel

/**
 * The addresses the user can pick the new default delivery address from.
 */
data class NewDefaultAddressDialogViewData(val addresses: List<Address>) {
    data class Address(val id: String, val name: String, val address: String)
}

fun List<AddressDetailsModel>.toUiObject() = map {
    it.toUiObject()
}

/**
 * Throws IllegalArgumentException when addressId is null; the name joins only non-null parts, so
 * "Ann" and "Lee" give "Ann Lee", and a missing address becomes "".
 */
fun AddressDetailsModel.toUiObject(): NewDefaultAddressDialogViewData.Address {
    return NewDefaultAddressDialogViewData.Address(
        id = requireNotNull(this.addressId),
        name = listOfNotNull(this.firstName, this.lastName).joinToString(" "),
        address = this.address?.fullAddress ?: ""
    )
}
