/*
 * Converts BandGiveItPillbar to and from a JSON object with the keys order, type, bandName, count
 * and externalId, using value adapters from the given Moshi instance. fromJson reads keys in any
 * order, skips unknown ones and tracks which optional keys appeared in a bit mask. That mask picks
 * either the primary constructor or a reflective defaults constructor kept in constructorRef.
 * toJson emits the five properties in a fixed sequence.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class BandGiveItPillbarJsonAdapter(moshi: Moshi) : JsonAdapter<BandGiveItPillbar>() {


    /**
     * fromJson's branch numbers are positions in this list, so reordering the names changes which
     * branch each key reaches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("order", "type", "bandName",
            "count", "externalId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "order")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "type")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "bandName")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "count")

    @Volatile
    private var constructorRef: Constructor<BandGiveItPillbar>? = null


    override fun toString(): String {
        // 39 matches the result length: 21 for "GeneratedJsonAdapter(", 17 for "BandGiveItPillbar"
        // and 1 for ')'.
        return StringBuilder(39)
                .append("GeneratedJsonAdapter(").append("BandGiveItPillbar").append(')')
                .toString()
    }


    override fun fromJson(reader: JsonReader): BandGiveItPillbar? {
        reader.beginObject()
        // All bits start set; keys 1 to 4 clear bits of value 2, 4, 8 and 16, and order has no bit
        // because a missing order throws instead.
        var mask = -1
        var order: Int? = null
        var type: String? = null
        var bandName: String? = null
        var count: Int? = null
        var externalId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // A present but null order or type throws unexpectedNull; only a missing order
                    // reaches missingProperty below.
                    order = this.intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("order", "order", reader)
                }
                1 -> {
                    type = this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("type", "type", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    bandName = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    count = this.nullableIntAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    externalId = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                -1 -> {
                    // The unmatched name is still pending after selectName, so both it and its
                    // value must be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -31 equals -1 with 2, 4, 8 and 16 cleared, so every optional key was seen and no
        // defaults are needed.
        if (mask == -31) {
            // All optional properties were present, so the primary constructor can be used directly
            return BandGiveItPillbar(order ?: throw Util.missingProperty("order", "order", reader),
                    type as String, bandName, count, externalId)
        }
        // Each still-set mask bit tells the defaults constructor to use that parameter's declared
        // default; for example, JSON with only order and type gives mask -1 with bit 1 cleared,
        // which is -3, so bandName, count and externalId fall back to their defaults.
        val localConstructor: Constructor<BandGiveItPillbar> = this.constructorRef
                ?: BandGiveItPillbar::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        String::class.java, String::class.java, Int::class.javaObjectType,
                        String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
                order ?: throw Util.missingProperty("order", "order", reader),
                type, bandName, count, externalId, mask, null)
    }


    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, `value_`: BandGiveItPillbar?) {
        // Fails fast on null; nullSafe() is the way to let null values through as JSON null.
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null bandName, count or externalId values are handed to the writer, which keeps or drops
        // them according to its serializeNulls setting.
        writer.beginObject()
        writer.name("order")
        intAdapter.toJson(writer, `value_`.order)
        writer.name("type")
        stringAdapter.toJson(writer, `value_`.type)
        writer.name("bandName")
        nullableStringAdapter.toJson(writer, `value_`.bandName)
        writer.name("count")
        nullableIntAdapter.toJson(writer, `value_`.count)
        writer.name("externalId")
        nullableStringAdapter.toJson(writer, `value_`.externalId)
        writer.endObject()
    }
}
