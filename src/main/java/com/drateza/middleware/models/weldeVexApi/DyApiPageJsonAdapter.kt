/*
 * Converts DyApiPage to and from JSON with Moshi, sharing one String adapter for type and location
 * and using separate adapters for the data list and the nullable locale. fromJson tracks in a bit
 * mask which defaulted keys appeared. It builds the page directly when both did, or through the
 * cached defaults-aware constructor otherwise. toJson writes all four properties in key order.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class DyApiPageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DyApiPage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "data", "location",
        "locale")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "type")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "data")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "locale")

    @Volatile
    private var constructorRef: Constructor<DyApiPage>? = null

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("DyApiPage").append(')')
    }

    override fun fromJson(reader: JsonReader): DyApiPage {
        var type: String? = null
        var data: List<String>? = null
        var location: String? = null
        var locale: String? = null
        // Only data (bit 1) and locale (bit 3) have defaults, so only their branches clear bits;
        // type and location never touch the mask and are checked for presence instead.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("type", "type", reader)
                }
                1 -> {
                    // An explicit null list is an error, not a request for the default empty list.
                    data = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
                        "data", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    location = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("location", "location", reader)
                }
                3 -> {
                    // A null locale is kept and clears the bit, so it replaces the "en_NZ" default
                    // with null.
                    locale = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff5 is -1 with bits 1 and 3 cleared, meaning both data and locale were read; data
        // is then non-null, which the unchecked cast relies on.
        if (mask0 == 0xfffffff5.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return DyApiPage(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                data = data as List<String>,
                location = location ?: throw Util.missingProperty("location", "location", reader),
                locale = locale
            )
        } else {
            // Example: {"type":"t","location":"l"} leaves mask at -1, so bits 1 and 3 make the
            // defaults constructor use an empty list and "en_NZ"; a missing type or location still
            // throws missingProperty before the call.
            val localConstructor: Constructor<DyApiPage> = this.constructorRef ?:
                DyApiPage::class.java.getDeclaredConstructor(String::class.java,
                    List::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            return localConstructor.newInstance(
                type ?: throw Util.missingProperty("type", "type", reader),
                data,
                location ?: throw Util.missingProperty("location", "location", reader),
                locale,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: DyApiPage?) {
        // Null input is refused; wrap with nullSafe() to write JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                "values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("data")
        listOfStringAdapter.toJson(writer, value.data)
        writer.name("location")
        stringAdapter.toJson(writer, value.location)
        writer.name("locale")
        nullableStringAdapter.toJson(writer, value.locale)
        writer.endObject()
    }
}
