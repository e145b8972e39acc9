package com.drateza.middleware.models.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.PhoneModel

/**
 * The name, phone, company and address that delivery and customer address requests share.
 */
@JsonClass(generateAdapter = true)
open class AddressContainerGist {

    @Json(name = "firstName")
    var firstName: String? = null

    @Json(name = "lastName")
    var lastName: String? = null

    @Json(name = "homePhone")
    var homePhone: PhoneModel? = null

    @Json(name = "company")
    var company: String? = null

    @Json(name = "address")
    var address: AddressDto? = null
}
