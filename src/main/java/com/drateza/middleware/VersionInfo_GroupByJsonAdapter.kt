/*
 * Converts VersionInfo.GroupBy to and from a JSON object whose five properties are non-null: a
 * boolean, three strings and an int. fromJson rejects an explicit JSON null for any of them and
 * records the keys present in a bit mask. It calls the plain constructor when all five keys
 * arrived, or the cached reflective defaults constructor otherwise. toJson writes the five values
 * in a fixed order.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VersionInfo_GroupByJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VersionInfo.GroupBy>() {
    private val options: JsonReader.Options = JsonReader.Options.of("featureGate", "customerId",
            "collection", "area", "pageSize")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "featureGate")

    /**
     * This adapter is shared by customerId, collection and area.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "customerId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "pageSize")

    @Volatile
    private var constructorRef: Constructor<VersionInfo.GroupBy>? = null

    override fun toString(): String {
        // 41 is the exact length of the result: 21 for the prefix, 19 for the type name and 1 for
        // the parenthesis.
        return buildString(41) {
            append("GeneratedJsonAdapter(").append("VersionInfo.GroupBy").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): VersionInfo.GroupBy {
        var mask = -1
        // false and 0 are placeholders, so a missing boolean or int can still be handed to the
        // primitive parameters of the defaults constructor. Their mask bits stay set, so the
        // declared defaults replace them.
        var featureGate: Boolean? = false
        var customerId: String? = null
        var collection: String? = null
        var area: String? = null
        var pageSize: Int? = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here fails with the exception from Util.unexpectedNull, which
                    // names the property and the reader's path, instead of storing null. The same
                    // holds for every key below.
                    featureGate = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "featureGate", "featureGate", reader)
                    mask = mask and 0x00000001.inv()
                }
                1 -> {
                    customerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "customerId", "customerId", reader)
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    collection = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "collection", "collection", reader)
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    area = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("area",
                            "area", reader)
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    pageSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageSize",
                            "pageSize", reader)
                    mask = mask and 0x00000010.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 means bits 0 to 4 were all cleared. In that case each variable was assigned
        // by a branch that rejected null, so the !! and casts below cannot fail.
        return if (mask == 0xffffffe0.toInt()) {
            // All parameters present, invoke the constructor.
            VersionInfo.GroupBy(
                    featureGate = featureGate!!,
                    customerId = customerId as String,
                    collection = collection as String,
                    area = area as String,
                    pageSize = pageSize!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<VersionInfo.GroupBy> = this.constructorRef ?:
            VersionInfo.GroupBy::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // pageSize and mask fill the two int parameters, in that order. For JSON with only
            // featureGate and pageSize, the mask is 0xffffffee. The three strings are then passed
            // as null with their bits set, so their defaults apply.
            localConstructor.newInstance(
                    featureGate,
                    customerId,
                    collection,
                    area,
                    pageSize,
                    mask,
                    /*DefaultConstructorMarker*/null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: VersionInfo.GroupBy?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("featureGate")
        booleanAdapter.toJson(writer, value_.featureGate)
        writer.name("customerId")
        stringAdapter.toJson(writer, value_.customerId)
        writer.name("collection")
        stringAdapter.toJson(writer, value_.collection)
        writer.name("area")
        stringAdapter.toJson(writer, value_.area)
        writer.name("pageSize")
        intAdapter.toJson(writer, value_.pageSize)
        writer.endObject()
    }
}
