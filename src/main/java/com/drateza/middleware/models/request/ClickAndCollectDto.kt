/*
 * Holds click-and-collect request data and offers two in-place mutators: one normalises the nested
 * phone numbers and one copies branch details from a StoreLocation.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.PickupPerson
import com.drateza.middleware.models.domain.StoreLocation

@JsonClass(generateAdapter = true)
class ClickAndCollectDto() {

    @Json(name = "branchEmail")
    var branchEmail: String? = null

    @Json(name = "branchId")
    var branchId: String? = null

    @Json(name = "email")
    var email: String? = null

    @Json(name = "name")
    var name: String? = null

    @Json(name = "shipToStoreSize")
    var shipToStoreSize: String? = null

    /**
     * Starts as an empty AddressDto so fillInBranchDetailsFromStoreLocation has an object to write
     * into; if this is set to null, that copy is skipped.
     */
    @Json(name = "branchAddress")
    var branchAddress: AddressDto? = AddressDto()

    @Json(name = "pickupPerson")
    var pickupPerson: PickupPerson? = PickupPerson()

    fun fixPhoneNumbers() {
        branchAddress?.phone?.fixPhoneNumber()
        pickupPerson?.homePhone?.fixPhoneNumber()
    }

    fun fillInBranchDetailsFromStoreLocation(storeLocation: StoreLocation?) {
        if (storeLocation == null) return
        // Each copied field is overwritten even with null. A null storeLocation.address clears
        // street, suburb, city and postCode, while building and the other address fields stay as
        // they were.
        branchId = storeLocation.branchId
        name = storeLocation.name
        branchAddress?.also { address ->
            address.street = storeLocation.address?.street
            address.suburb = storeLocation.address?.suburb
            address.city = storeLocation.address?.city
            address.postCode = storeLocation.address?.postCode
            address.phone = storeLocation.phone
        }
        branchEmail = storeLocation.email
    }
}
