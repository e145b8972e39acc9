/*
 * Request body for a delivery address. It adds an id, email, instructions and a signature flag to
 * the name, phone, company and address fields inherited from AddressContainerGist. It can be
 * filled from an AddressDetailsModel, checked for required contact details, and stripped of the
 * inherited details once an id is present.
 */
package com.drateza.middleware.models.request

import android.text.TextUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.AddressDetailsModel

@JsonClass(generateAdapter = true)
class DeliveryAddressDto : AddressContainerGist() {

    @Json(name = "addressId")
    var addressId: String? = null

    @Json(name = "deliveryInstructions")
    var deliveryInstructions: String? = null

    @Json(name = "email")
    var email: String? = null

    @Json(name = "signatureRequired")
    var signatureRequired: Boolean = false

    companion object {
        /**
         * A null model gives an empty DTO; deliveryInstructions and signatureRequired are never
         * copied and keep their defaults.
         */
        fun fromAddressDetailsModel(model: AddressDetailsModel?): DeliveryAddressDto {
            val dto = DeliveryAddressDto()
            model ?: return dto

            dto.addressId = model.addressId
            dto.email = model.customerEmail
            dto.firstName = model.firstName
            dto.lastName = model.lastName
            dto.homePhone = model.homePhone
            dto.company = model.company
            dto.address = model.address?.toAddressDto()
            return dto
        }
    }

    /**
     * Requires non-empty email, firstName and lastName, and a homePhone that is non-null and not
     * isEmpty().
     */
    fun isValid(): Boolean =
        !(email.isNullOrEmpty() || homePhone == null || homePhone!!.isEmpty() || firstName.isNullOrEmpty()
                || lastName.isNullOrEmpty())

    fun minifyDetails() {
        // Runs only when addressId is neither null nor empty; the id, email, instructions and
        // signature flag are kept.
        if (!TextUtils.isEmpty(addressId)) {
            firstName = null
            lastName = null
            homePhone = null
            company = null
            address = null
        }
    }
}
