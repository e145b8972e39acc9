package com.drateza.feature.addresses.ui.viewdata

import com.drateza.middleware.models.domain.AddressDetailsModel

fun List<AddressDetailsModel>.toUiObject() = map {
    it.toUiObject()
}

/**
 * Throws IllegalArgumentException when addressId is null. Null name parts are dropped, so "Ana"
 * with a null lastName gives "Ana", and a missing address gives "".
 */
fun AddressDetailsModel.toUiObject(): NewDefaultAddressDialogViewData.Address {
    return NewDefaultAddressDialogViewData.Address(
        id = requireNotNull(this.addressId),
        name = listOfNotNull(this.firstName, this.lastName).joinToString(" "),
        fullAddress = this.address?.fullAddress ?: ""
    )
}
