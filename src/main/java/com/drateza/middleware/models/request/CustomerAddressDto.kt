package com.drateza.middleware.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A saved customer address; addressId is null for a new one.
 */
@JsonClass(generateAdapter = true)
class CustomerAddressDto : AddressContainerGist() {

    @Json(name = "addressId")
    var addressId: String? = null

    @Json(name = "default")
    var isDefault: Boolean = false

    fun fixPhoneNumbers() {
        homePhone?.fixPhoneNumber()
        address?.phone?.fixPhoneNumber()
    }
}
