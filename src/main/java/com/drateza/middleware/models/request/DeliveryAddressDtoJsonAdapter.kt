/*
 * Converts DeliveryAddressDto to and from a JSON object for Moshi, using nine keys: four are
 * declared on DeliveryAddressDto and five are inherited from AddressContainerGist. Nested values
 * go to adapters for String, Boolean, PhoneModel and AddressDto, obtained once from Moshi.
 * fromJson gathers values into locals, then builds the DTO with its no-argument constructor and
 * assigns only the keys that were present. toJson writes whatever the object holds in one fixed
 * order, so fields cleared by minifyDetails go out as nulls.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.PhoneModel

class DeliveryAddressDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DeliveryAddressDto>() {
    /**
     * selectName returns a name's position here, and the when branches depend on it; adding a key
     * means appending it here and adding a matching branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("addressId", "email",
        "deliveryInstructions", "signatureRequired", "firstName", "lastName",
        "homePhone", "company", "address")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "addressId")

    /**
     * Non-null Boolean adapter for signatureRequired; reading treats a null from it as an error.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "signatureRequired")

    private val nullablePhoneModelAdapter: JsonAdapter<PhoneModel?> =
        moshi.adapter(PhoneModel::class.java, emptySet(), "homePhone")

    private val nullableAddressDtoAdapter: JsonAdapter<AddressDto?> =
        moshi.adapter(AddressDto::class.java, emptySet(), "address")

    override fun toString(): String = "GeneratedJsonAdapter(DeliveryAddressDto)"

    override fun fromJson(reader: JsonReader): DeliveryAddressDto {
        reader.beginObject()
        var addressId: String? = null
        var email: String? = null
        var deliveryInstructions: String? = null
        var signatureRequired: Boolean? = null
        var firstName: String? = null
        var lastName: String? = null
        var homePhone: PhoneModel? = null
        var company: String? = null
        var address: AddressDto? = null
        var addressId_set = false
        var email_set = false
        var deliveryInstructions_set = false
        var firstName_set = false
        var lastName_set = false
        var homePhone_set = false
        var company_set = false
        var address_set = false
        while (reader.hasNext())
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside the table are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    addressId = nullableStringAdapter.fromJson(reader)
                    // Each optional field records that its key was seen, so an explicit null
                    // overwrites the constructor value while an absent key leaves it alone.
                    addressId_set = true
                }

                1 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    email_set = true
                }

                2 -> {
                    deliveryInstructions = nullableStringAdapter.fromJson(reader)
                    deliveryInstructions_set = true
                }

                3 -> {
                    // signatureRequired has no _set flag: a JSON null throws, so a null local can
                    // only mean the key was absent.
                    signatureRequired = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "signatureRequired", "signatureRequired", reader
                    )
                }

                4 -> {
                    firstName = nullableStringAdapter.fromJson(reader)
                    firstName_set = true
                }

                5 -> {
                    lastName = nullableStringAdapter.fromJson(reader)
                    lastName_set = true
                }

                6 -> {
                    homePhone = nullablePhoneModelAdapter.fromJson(reader)
                    homePhone_set = true
                }

                7 -> {
                    company = nullableStringAdapter.fromJson(reader)
                    company_set = true
                }

                8 -> {
                    address = nullableAddressDtoAdapter.fromJson(reader)
                    address_set = true
                }
            }
        reader.endObject()
        // For input {"addressId":"a1","email":null}, addressId becomes a1, email is set to null,
        // and signatureRequired keeps false from its field initializer.
        return DeliveryAddressDto().also {
            if (addressId_set) {
                it.addressId = addressId
            }
            if (email_set) {
                it.email = email
            }
            if (deliveryInstructions_set) {
                it.deliveryInstructions = deliveryInstructions
            }
            it.signatureRequired = signatureRequired ?: it.signatureRequired
            if (firstName_set) {
                it.firstName = firstName
            }
            if (lastName_set) {
                it.lastName = lastName
            }
            if (homePhone_set) {
                it.homePhone = homePhone
            }
            if (company_set) {
                it.company = company
            }
            if (address_set) {
                it.address = address
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: DeliveryAddressDto?) {
        // Refuses a null value; wrap this adapter with nullSafe() to allow one.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        // All nine keys are written in the same order as the options table; null values appear or
        // not according to the writer's serializeNulls setting.
        writer.name("addressId")
        nullableStringAdapter.toJson(writer, value_.addressId)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("deliveryInstructions")
        nullableStringAdapter.toJson(writer, value_.deliveryInstructions)
        writer.name("signatureRequired")
        booleanAdapter.toJson(writer, value_.signatureRequired)
        writer.name("firstName")
        nullableStringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        nullableStringAdapter.toJson(writer, value_.lastName)
        writer.name("homePhone")
        nullablePhoneModelAdapter.toJson(writer, value_.homePhone)
        writer.name("company")
        nullableStringAdapter.toJson(writer, value_.company)
        writer.name("address")
        nullableAddressDtoAdapter.toJson(writer, value_.address)
        writer.endObject()
    }
}
