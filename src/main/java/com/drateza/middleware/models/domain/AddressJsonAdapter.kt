/*
 * Converts Address to and from a JSON object with ten optional keys. Nine are strings read through
 * one shared String adapter, and phone is read through a PhoneModel adapter. fromJson walks the
 * object once, storing each known key in its local variable and clearing that key's bit in mask0,
 * so afterwards the mask records exactly which keys were present. A mask with all ten low bits
 * clear leads to a direct constructor call. Any other mask leads to the default-argument
 * constructor, looked up once by reflection and kept in constructorRef, so absent keys fall back
 * to Address's own defaults. toJson emits all ten keys in the same order as options.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AddressJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Address>() {
    /**
     * selectName returns the index of the matched name in this list, so key i pairs with when
     * branch i and mask bit i. Inserting or reordering names means shifting all three together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("building", "street", "suburb",
            "city", "postCode", "fullAddress", "phone", "nzPostAddressId", "dpid", "shipToStoreSize")

    /**
     * One instance serves every String property, because the adapter depends only on the type, not
     * on the key.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "building")

    private val nullablePhoneModelAdapter: JsonAdapter<PhoneModel?> =
            moshi.adapter(PhoneModel::class.java, emptySet(), "phone")

    /**
     * Starts null and is filled on the first read that misses any key. Concurrent first reads may
     * each do the lookup, and whichever write lands last is kept.
     */
    @Volatile
    private var constructorRef: Constructor<Address>? = null

    override fun toString(): String = buildString(29) {
            append("GeneratedJsonAdapter(").append("Address").append(')')
        }

    override fun fromJson(reader: JsonReader): Address {
        var building: String? = null
        var street: String? = null
        var suburb: String? = null
        var city: String? = null
        var postCode: String? = null
        var fullAddress: String? = null
        var phone: PhoneModel? = null
        var nzPostAddressId: String? = null
        var dpid: String? = null
        var shipToStoreSize: String? = null
        // All 32 bits start set. Bit i is cleared when key i of options is read, including when
        // its JSON value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    building = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    street = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    suburb = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    city = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    postCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    fullAddress = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    phone = nullablePhoneModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    nzPostAddressId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    dpid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    shipToStoreSize = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffc00 is -1 with bits 0 to 9 cleared, meaning all ten keys were read. Example: an
        // object with only city and postCode clears bits 3 and 4, giving 0xffffffe7, so the other
        // branch runs and the eight unread parameters take their defaults.
        if (mask0 == 0xfffffc00.toInt()) {
            return Address(building, street, suburb, city, postCode, fullAddress, phone,
                nzPostAddressId, dpid, shipToStoreSize)
        } else {
            // The parameter list is the ten property types in declaration order, followed by the
            // Int mask and the marker type. getDeclaredConstructor throws NoSuchMethodException if
            // no constructor matches it.
            val localConstructor = constructorRef ?:
                    Address::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        PhoneModel::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // mask0 tells the constructor which parameters to default, and the trailing null fills
            // the marker parameter.
            return localConstructor.newInstance(
                building,
                street,
                suburb,
                city,
                postCode,
                fullAddress,
                phone,
                nzPostAddressId,
                dpid,
                shipToStoreSize,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Address?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("building")
        nullableStringAdapter.toJson(writer, value_.building)
        writer.name("street")
        nullableStringAdapter.toJson(writer, value_.street)
        writer.name("suburb")
        nullableStringAdapter.toJson(writer, value_.suburb)
        writer.name("city")
        nullableStringAdapter.toJson(writer, value_.city)
        writer.name("postCode")
        nullableStringAdapter.toJson(writer, value_.postCode)
        writer.name("fullAddress")
        nullableStringAdapter.toJson(writer, value_.fullAddress)
        writer.name("phone")
        nullablePhoneModelAdapter.toJson(writer, value_.phone)
        writer.name("nzPostAddressId")
        nullableStringAdapter.toJson(writer, value_.nzPostAddressId)
        writer.name("dpid")
        // The JSON key is written as dpid to match the options entry, while the value comes from
        // the property dpId.
        nullableStringAdapter.toJson(writer, value_.dpId)
        writer.name("shipToStoreSize")
        nullableStringAdapter.toJson(writer, value_.shipToStoreSize)
        writer.endObject()
    }
}
