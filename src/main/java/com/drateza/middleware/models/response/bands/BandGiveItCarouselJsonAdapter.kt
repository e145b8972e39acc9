/*
 * Reads and writes BandGiveItCarousel as a JSON object with the keys order, type, bandName, count
 * and externalId. Each value goes through an adapter taken from the Moshi instance passed to the
 * constructor. fromJson gathers values into locals and clears one mask bit for each optional key
 * it sees. It then builds the object with the primary constructor, or, if any of those keys was
 * absent, with a defaults constructor found by reflection and cached in constructorRef. toJson
 * writes all five properties in a fixed order.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class BandGiveItCarouselJsonAdapter(moshi: Moshi) : JsonAdapter<BandGiveItCarousel>() {


    /**
     * The position of each key in this list is what selectName returns, so fromJson's branches 0
     * to 4 depend on this exact order.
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
    private var constructorRef: Constructor<BandGiveItCarousel>? = null

    override fun toString(): String {
        // A capacity of 40 is exactly the output length: 21 characters for
        // "GeneratedJsonAdapter(", 18 for the class name and 1 for the closing parenthesis.
        return StringBuilder(40)
            .append("GeneratedJsonAdapter(").append("BandGiveItCarousel").append(')')
            .toString()
    }


    override fun fromJson(reader: JsonReader): BandGiveItCarousel? {
        reader.beginObject()
        // Starts with every bit set; type, bandName, count and externalId clear bits 1 to 4
        // (values 2, 4, 8 and 16), while order clears none because its absence is caught by the
        // missingProperty throw instead.
        var mask = -1
        var order: Int? = null
        var type: String? = null
        var bandName: String? = null
        var count: Int? = null
        var externalId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // An explicit JSON null for order or type fails with unexpectedNull instead of
                    // being treated as a missing key.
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
                    // selectName does not consume an unmatched name, so both the name and its
                    // value are skipped to keep the reader positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 minus 2, 4, 8 and 16 gives -31, so this branch runs only when type, bandName, count
        // and externalId all appeared; type is then non-null because its adapter throws on null.
        if (mask == -31) {
            // All optional properties were present, so the primary constructor can be used directly
            return BandGiveItCarousel(order ?: throw Util.missingProperty("order", "order", reader),
                    type as String, bandName, count, externalId)
        }
        // The parameter list mirrors the five properties plus the mask and a marker, and each set
        // bit makes Kotlin's defaults constructor substitute that parameter's declared default;
        // for example, JSON without count gives mask -23, so count takes its default.
        val localConstructor: Constructor<BandGiveItCarousel> = this.constructorRef
                ?: BandGiveItCarousel::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        String::class.java, String::class.java, Int::class.javaObjectType,
                        String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
                order ?: throw Util.missingProperty("order", "order", reader),
                type, bandName, count, externalId, mask, null)
    }


    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, `value_`: BandGiveItCarousel?) {
        // A null value is rejected here; wrapping the adapter with nullSafe() makes null write as
        // JSON null instead.
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nullable properties are always passed to the writer; whether a null actually appears in
        // the output depends on the writer's serializeNulls setting.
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
