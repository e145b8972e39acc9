/*
 * Reads and writes WeightBreak as a JSON object with "name", "promise" and "price". One String
 * adapter serves both text fields and a nullable BigDecimal adapter serves the price. fromJson
 * clears one mask bit per key found and rejects explicit nulls for the two strings. The mask then
 * chooses between the plain constructor and the reflective defaults constructor, which fills any
 * missing key from the class defaults. toJson writes all three keys in a fixed order.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.math.BigDecimal

/**
 * GeneratedJsonAdapter for [WeightBreak]
 *
 * @see WeightBreak
 */
class WeightBreakJsonAdapter(moshi: Moshi) : JsonAdapter<WeightBreak>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "promise", "price")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
            moshi.adapter(BigDecimal::class.java, emptySet(), "price")

    @Volatile
    private var constructorRef: Constructor<WeightBreak>? = null

    /**
     * The capacity 33 is 21 prefix characters, 11 for the class name and one parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("WeightBreak").append(')')
    }

    override fun fromJson(reader: JsonReader): WeightBreak {
        var mask0 = -1
        var name: String? = null
        var promise: String? = null
        var price: BigDecimal? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    // A present but null name is an error, not a fall back to the empty default;
                    // only an absent key gets the default.
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    promise = stringAdapter.fromJson(reader)
                    if (promise == null) {
                        throw Util.unexpectedNull("promise", "promise", reader)
                    }
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    // Price accepts null, so unlike the two strings it has no null check.
                    price = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three bits cleared gives -1 and ~7 = 0xfffffff8. With only name and price, the mask
        // is 0xfffffffa. Bit 1 stays set, so the reflective path leaves promise at its empty
        // default.
        return if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            WeightBreak(
                    name as String,
                    promise as String,
                    price
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: WeightBreak::class.java.getDeclaredConstructor(String::class.java, String::class.java, BigDecimal::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker parameter that sets the defaults constructor
            // apart from the public one. The argument order must match the parameter types looked
            // up just above.
            localConstructor.newInstance(
                    name,
                    promise,
                    price,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: WeightBreak?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("promise")
        stringAdapter.toJson(writer, value.promise)
        writer.name("price")
        nullableBigDecimalAdapter.toJson(writer, value.price)
        writer.endObject()
    }
}
