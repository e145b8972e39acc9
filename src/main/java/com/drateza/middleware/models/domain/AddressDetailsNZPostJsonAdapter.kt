/*
 * Converts AddressDetailsNZPost to and from a JSON object with the keys addressId and address. The
 * string value goes through a String adapter and the nested value through an Address adapter, both
 * taken from the same Moshi instance. fromJson clears one bit of a mask for each known key it
 * reads, then picks how to build the result. If both keys appeared it calls the plain constructor.
 * Otherwise it uses the Kotlin default-argument constructor, found by reflection once and cached
 * in constructorRef. toJson writes both keys in a fixed order and refuses a null top-level value.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AddressDetailsNZPostJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AddressDetailsNZPost>() {
    /**
     * The position of each name here is the index selectName returns, so it must stay in step with
     * the when branches and mask bits in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("addressId", "address")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "addressId")

    private val nullableAddressAdapter: JsonAdapter<Address?> = moshi.adapter(Address::class.java,
            emptySet(), "address")

    @Volatile
    private var constructorRef: Constructor<AddressDetailsNZPost>? = null

    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("AddressDetailsNZPost").append(')')
        }

    /**
     * Keys may arrive in any order, and a key repeated in the input overwrites the earlier value.
     * Keys outside options are skipped together with their values.
     */
    override fun fromJson(reader: JsonReader): AddressDetailsNZPost {
        var addressId: String? = null
        var address: Address? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    addressId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    address = nullableAddressAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means bits 0 and 1 are both cleared. Example: input holding only addressId
        // leaves 0xfffffffe, so the reflective path runs with bit 1 set and address keeps its
        // default. An explicit JSON null still clears its bit and so replaces the default with
        // null.
        if (mask0 == 0xfffffffc.toInt()) {
            return AddressDetailsNZPost(addressId, address)
        } else {
            val localConstructor = constructorRef ?:
                    AddressDetailsNZPost::class.java.getDeclaredConstructor(
                        String::class.java,
                        Address::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            return localConstructor.newInstance(
                addressId,
                address,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AddressDetailsNZPost?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("addressId")
        nullableStringAdapter.toJson(writer, value_.addressId)
        writer.name("address")
        nullableAddressAdapter.toJson(writer, value_.address)
        writer.endObject()
    }
}
