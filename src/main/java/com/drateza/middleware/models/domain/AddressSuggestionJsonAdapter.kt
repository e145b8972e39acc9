/*
 * Converts AddressSuggestion to and from a JSON object with the keys nzPostAddressId and
 * fullAddress, both handled by one String adapter. fromJson clears a mask bit for each key it
 * reads. It calls the two-argument constructor when both keys appeared, and otherwise the cached
 * default-argument constructor with the mask, so missing keys keep their default of null. toJson
 * writes both keys in the same order as options.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AddressSuggestionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AddressSuggestion>() {
    private val options: JsonReader.Options = JsonReader.Options.of("nzPostAddressId", "fullAddress")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "nzPostAddressId")

    @Volatile
    private var constructorRef: Constructor<AddressSuggestion>? = null

    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("AddressSuggestion").append(')')
        }

    override fun fromJson(reader: JsonReader): AddressSuggestion {
        var nzPostAddressId: String? = null
        var fullAddress: String? = null
        // Bit 0 stands for nzPostAddressId and bit 1 for fullAddress. Each bit is cleared when its
        // key is read, even if the value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    nzPostAddressId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    fullAddress = nullableStringAdapter.fromJson(reader)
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
        // Example: with only fullAddress present the mask is 0xfffffffd, so bit 0 is still set and
        // the reflective constructor gives nzPostAddressId its default null.
        if (mask0 == 0xfffffffc.toInt()) {
            return AddressSuggestion(nzPostAddressId, fullAddress)
        } else {
            val localConstructor = constructorRef ?:
                    AddressSuggestion::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            return localConstructor.newInstance(
                nzPostAddressId,
                fullAddress,
                mask0,
                null
            )
        }
    }

    /**
     * A null argument throws rather than writing JSON null; wrapping the adapter with nullSafe()
     * lets it accept null.
     */
    override fun toJson(writer: JsonWriter, value_: AddressSuggestion?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("nzPostAddressId")
        nullableStringAdapter.toJson(writer, value_.nzPostAddressId)
        writer.name("fullAddress")
        nullableStringAdapter.toJson(writer, value_.fullAddress)
        writer.endObject()
    }
}
