package com.drateza.middleware.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.PhoneModel

/**
 * An address as the cart and customer endpoints take it; every field starts null and the adapter
 * sets only the keys present in the JSON.
 */
@JsonClass(generateAdapter = true)
class AddressDto {

    @Json(name = "building")
    var building: String? = null

    @Json(name = "street")
    var street: String? = null

    @Json(name = "suburb")
    var suburb: String? = null

    @Json(name = "city")
    var city: String? = null

    @Json(name = "postCode")
    var postCode: String? = null

    @Json(name = "phone")
    var phone: PhoneModel? = null

    @Json(name = "nzPostAddressId")
    var nzPostAddressId: String? = null

    @Json(name = "dpid")
    var dpId: String? = null

    @Json(name = "shipToStore")
    var shipToStore: Boolean? = null
}
