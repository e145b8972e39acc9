/*
 * Converts AddressDetailsModel to and from JSON with Moshi. fromJson matches each key against a
 * fixed options table and hands the value to a per-type adapter. It also records in a bit mask
 * which of the ten constructor parameters appeared. It then builds the model either directly or
 * through a reflectively found, cached constructor that fills in defaults, and applies isSelected
 * afterwards. toJson writes the same eleven keys, so its output reads back through fromJson.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AddressDetailsModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<AddressDetailsModel>() {
    /**
     * selectName returns the index in this list, so the numbered when branches in fromJson depend
     * on this exact order; a key not listed gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "addressId", "firstName", "lastName", "homePhone", "company",
        "address", "default", "customerEmail", "isTemporaryAddress", "tempAddressId", "isSelected"
    )
    /**
     * One nullable string adapter serves all six String properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "addressId"
    )
    private val nullablePhoneModelAdapter: JsonAdapter<PhoneModel?> =
        moshi.adapter(PhoneModel::class.java, emptySet(), "homePhone")
    private val nullableAddressAdapter: JsonAdapter<Address?> =
        moshi.adapter(Address::class.java, emptySet(), "address")
    /**
     * Shared by isDefault, isTemporaryAddress and isSelected; each reading branch uses ?: throw to
     * reject a null result.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(), "isDefault"
    )

    @Volatile
    private var constructorRef: Constructor<AddressDetailsModel>? = null
    override fun fromJson(reader: JsonReader): AddressDetailsModel? {
        reader.beginObject()
        var addressId: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var homePhone: PhoneModel? = null
        var company: String? = null
        var address: Address? = null
        // Starts at the declared default false, not null, so the !! on the direct construction
        // path cannot fail; isTemporaryAddress follows the same rule.
        var isDefault: Boolean? = false
        var customerEmail: String? = null
        var isTemporaryAddress: Boolean? = false
        var tempAddressId: String? = null
        // Null here means the key was absent, which leaves the model's own false in place.
        var isSelected: Boolean? = null
        // All bits start set; bit n (0 to 9) is cleared when constructor parameter n is read, so a
        // bit still set marks a parameter to default. An explicit JSON null still clears its bit,
        // so the null is kept instead of the default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both name and value are skipped so the reader lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    addressId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    firstName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    lastName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    homePhone = nullablePhoneModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    company = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    address = nullableAddressAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    // JSON key "default" fills isDefault, and the exception reports both names.
                    isDefault =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isDefault", "default", reader
                        )

                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    customerEmail = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    isTemporaryAddress =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isTemporaryAddress", "isTemporaryAddress", reader
                        )

                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    tempAddressId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    // Clears no mask bit because isSelected is not a constructor parameter.
                    isSelected =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isSelected", "isSelected", reader
                        )
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<AddressDetailsModel>
        val result: AddressDetailsModel
        // 0xfffffc00 is -1 with the low ten bits cleared, meaning every constructor parameter was
        // present. Example: only firstName and lastName present gives mask0 = -1 & ~0x2 & ~0x4 =
        // 0xfffffff9, so the reflective path runs and defaults the other eight.
        if (mask0 == 0xfffffc00.toInt()) {
            result = AddressDetailsModel(
                addressId,
                firstName,
                lastName,
                homePhone,
                company,
                address,
                isDefault!!,
                customerEmail,
                isTemporaryAddress!!,
                tempAddressId
            )
        } else {
            // The types list the ten constructor parameters plus the Int mask and Kotlin's
            // default-constructor marker; it must change with the model's constructor or
            // getDeclaredConstructor throws NoSuchMethodException.
            localConstructor = this.constructorRef ?: AddressDetailsModel::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                PhoneModel::class.java,
                String::class.java,
                Address::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
                .also { this.constructorRef = it }

            // The mask value we've parsed is passed as the last argument to specify
            // that only args left unset should be defaulted
            result = localConstructor.newInstance(
                addressId,
                firstName,
                lastName,
                homePhone,
                company,
                address,
                isDefault,
                customerEmail,
                isTemporaryAddress,
                tempAddressId,
                mask0,
                null
            )
        }

        // Set after construction because it is a body var; an absent key leaves it false.
        isSelected?.let {
            result.isSelected = it
        }

        return result
    }

    override fun toString(): String {
        // 41 is the exact length: 21 chars of "GeneratedJsonAdapter(", 19 of the class name and 1
        // closing paren.
        return StringBuilder(41)
            .append("GeneratedJsonAdapter(").append("AddressDetailsModel").append(')')
            .toString()
    }

    /**
     * Keys use the same names fromJson matches, including isSelected. Whether null properties
     * appear in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: AddressDetailsModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("addressId")
        nullableStringAdapter.toJson(writer, value_.addressId)
        writer.name("firstName")
        nullableStringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        nullableStringAdapter.toJson(writer, value_.lastName)
        writer.name("homePhone")
        nullablePhoneModelAdapter.toJson(writer, value_.homePhone)
        writer.name("company")
        nullableStringAdapter.toJson(writer, value_.company)
        writer.name("address")
        nullableAddressAdapter.toJson(writer, value_.address)
        writer.name("default")
        booleanAdapter.toJson(writer, value_.isDefault)
        writer.name("customerEmail")
        nullableStringAdapter.toJson(writer, value_.customerEmail)
        writer.name("isTemporaryAddress")
        booleanAdapter.toJson(writer, value_.isTemporaryAddress)
        writer.name("tempAddressId")
        nullableStringAdapter.toJson(writer, value_.tempAddressId)
        writer.name("isSelected")
        booleanAdapter.toJson(writer, value_.isSelected)
        writer.endObject()
    }
}
