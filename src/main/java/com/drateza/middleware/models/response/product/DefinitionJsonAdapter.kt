/*
 * Converts Definition to and from JSON with Moshi, using an int adapter for order and one nullable
 * String adapter for the three text keys. fromJson records in a four-bit mask which keys appeared
 * and rejects a null order. It then builds the object through either the primary constructor or
 * the reflected defaults constructor cached in constructorRef. toJson writes all four keys in
 * declaration order.
 */
package com.drateza.middleware.models.response.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Definition>() {
    private val options: JsonReader.Options = JsonReader.Options.of("order", "description",
            "foregroundColour", "backgroundColour")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "order")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "description")

    @Volatile
    private var constructorRef: Constructor<Definition>? = null

    /**
     * 32 is the exact output length: 21 prefix characters, 10 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("Definition").append(')') }

    override fun fromJson(reader: JsonReader): Definition {
        // Starts at 0 so the primitive int slot of the reflective constructor never receives null
        // when order is absent. In that case its bit stays set, so the declared default is used
        // instead.
        var value_0_order_: Int? = 0
        reader.beginObject()
        var mask0 = -1
        var value_1_description_: String? = null
        var value_2_foregroundColour_: String? = null
        var value_3_backgroundColour_: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // If the adapter yields null for order, parsing stops with unexpectedNull
                    // instead of storing the null, because order is a non-null Int.
                    value_0_order_ = intAdapter.fromJson(reader)
                    if (value_0_order_ == null) {
                        throw Util.unexpectedNull("order", "order", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    value_1_description_ = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    value_2_foregroundColour_ = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    value_3_backgroundColour_ = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // The mask equals 0xfffffff0 only when all four keys were present, which also means order
        // was checked non-null and the !! cannot fail. For {"order":3}, mask0 becomes 0xfffffffe,
        // so the reflective branch builds Definition(3, null, null, null).
        if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with reflection defaults are assigned, call the primary constructor
            return Definition(
                    order = value_0_order_!!,
                    description = value_1_description_,
                    foregroundColour = value_2_foregroundColour_,
                    backgroundColour = value_3_backgroundColour_
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val constructor: Constructor<Definition> =
                    this.constructorRef ?:
                    Definition::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // mask0 tells the defaults constructor which of the four parameters to replace with
            // their declared defaults; the final null fills the marker parameter.
            return constructor.newInstance(
                    /* p1 */ value_0_order_, 
                    /* p2 */ value_1_description_, 
                    /* p3 */ value_2_foregroundColour_, 
                    /* p4 */ value_3_backgroundColour_, 
                    /* p5 */ mask0,
                    /* p6 */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Definition?) {
        // Null input is rejected; wrap the adapter with nullSafe() to serialize a null Definition.
        if (value_ == null) { throw NullPointerException("value_ was null! Wrap in " +".nullSafe() to write nullable values.") }
        writer.beginObject()
        value_.apply {
            writer.name("order")
            intAdapter.toJson(writer, order)
            writer.name("description")
            nullableStringAdapter.toJson(writer, description)
            writer.name("foregroundColour")
            nullableStringAdapter.toJson(writer, foregroundColour)
            writer.name("backgroundColour")
            nullableStringAdapter.toJson(writer, backgroundColour)
        }
        writer.endObject()
    }

}
