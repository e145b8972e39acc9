/*
 * Reads and writes CustomerAddressDto as a JSON object through Moshi. Each value goes to an
 * adapter for its type, and those adapters are fetched from the Moshi instance once, when this
 * adapter is built. Reading matches each key against a fixed options table and keeps values in
 * locals. Only after the object is closed does it create a CustomerAddressDto and copy across the
 * fields that appeared. Writing emits all seven keys in one fixed order, and the JSON key
 * "default" belongs to the isDefault property in both directions.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.PhoneModel

class CustomerAddressDtoJsonAdapter(moshi: Moshi) : JsonAdapter<CustomerAddressDto>() {
    /**
     * The position of each name here is the index that selectName returns, so the when branches in
     * fromJson must follow this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("addressId", "default",
        "firstName", "lastName", "homePhone", "company", "address")

    /**
     * Shared by addressId, firstName, lastName and company, for both reading and writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "addressId")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "isDefault")

    private val nullablePhoneModelAdapter: JsonAdapter<PhoneModel?> =
        moshi.adapter(PhoneModel::class.java, emptySet(), "homePhone")

    private val nullableAddressDtoAdapter: JsonAdapter<AddressDto?> =
        moshi.adapter(AddressDto::class.java, emptySet(), "address")

    override fun toString(): String = "GeneratedJsonAdapter(CustomerAddressDto)"

    override fun fromJson(reader: JsonReader): CustomerAddressDto {
        reader.beginObject()
        var addressId: String? = null
        var isDefault: Boolean? = null
        var firstName: String? = null
        var lastName: String? = null
        var homePhone: PhoneModel? = null
        var company: String? = null
        var address: AddressDto? = null
        var addressId_set = false
        var firstName_set = false
        var lastName_set = false
        var homePhone_set = false
        var company_set = false
        var address_set = false
        while (reader.hasNext())
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped by skipping both the name and its value, which
                    // leaves the reader at the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    addressId = nullableStringAdapter.fromJson(reader)
                    // The _set flags separate a key sent as null from a key that was absent: the
                    // first overwrites the field with null, the second leaves whatever the
                    // no-argument constructor assigned.
                    addressId_set = true
                }

                1 -> {
                    // A null for "default" is rejected with an error naming both the property and
                    // the JSON key, instead of being stored.
                    isDefault = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isDefault", "default", reader
                    )
                }

                2 -> {
                    firstName = nullableStringAdapter.fromJson(reader)
                    firstName_set = true
                }

                3 -> {
                    lastName = nullableStringAdapter.fromJson(reader)
                    lastName_set = true
                }

                4 -> {
                    homePhone = nullablePhoneModelAdapter.fromJson(reader)
                    homePhone_set = true
                }

                5 -> {
                    company = nullableStringAdapter.fromJson(reader)
                    company_set = true
                }

                6 -> {
                    address = nullableAddressDtoAdapter.fromJson(reader)
                    address_set = true
                }
            }
        reader.endObject()
        return CustomerAddressDto().also {
            // For input {"firstName": null} only firstName_set is true, so firstName becomes null
            // and every other field keeps its constructor value.
            if (addressId_set) {
                it.addressId = addressId
            }
            // isDefault needs no flag because a null from the input never reaches it; when
            // "default" is missing, the constructor's value is kept.
            it.isDefault = isDefault ?: it.isDefault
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

    override fun toJson(writer: JsonWriter, value_: CustomerAddressDto?) {
        // A null top-level value is refused here; callers that must write null have to wrap this
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        // Every key is written even when its value is null; whether a null one actually appears in
        // the output is decided by the writer's serializeNulls setting.
        writer.name("addressId")
        nullableStringAdapter.toJson(writer, value_.addressId)
        writer.name("default")
        booleanAdapter.toJson(writer, value_.isDefault)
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
