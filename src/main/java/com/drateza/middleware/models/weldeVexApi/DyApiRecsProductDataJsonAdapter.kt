/*
 * Reads and writes DyApiRecsProductData as a JSON object with the single boolean "skusOnly". When
 * the key is present, fromJson clears mask bit 0 and calls the constructor with the value read.
 * When the key is missing, it passes the untouched mask to the cached synthetic defaults
 * constructor. The class default of true then applies.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class DyApiRecsProductDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DyApiRecsProductData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("skusOnly")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "skusOnly")

    @Volatile
    private var constructorRef: Constructor<DyApiRecsProductData>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DyApiRecsProductData)"

    override fun fromJson(reader: JsonReader): DyApiRecsProductData {
        // The false is a placeholder only: for {} the mask stays -1, and the defaults constructor
        // replaces it with true, so a missing key yields true.
        var skusOnly: Boolean? = false
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // JSON null throws instead of taking the true default.
                    skusOnly = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("skusOnly", "skusOnly", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // Example: {"skusOnly":false} gives mask -2, and false is kept through the direct path.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly.
            return DyApiRecsProductData(
                    skusOnly = skusOnly!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<DyApiRecsProductData> = this.constructorRef ?:
                    DyApiRecsProductData::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments are the value, the mask whose set bits mean "use the default", and a null
            // marker.
            return localConstructor.newInstance(
                    skusOnly,
                    mask0,
                    null
            )
        }
    }

    /**
     * toJson writes skusOnly every time, even when it equals the default of true.
     */
    override fun toJson(writer: JsonWriter, value_: DyApiRecsProductData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("skusOnly")
        booleanAdapter.toJson(writer, value_.skusOnly)
        writer.endObject()
    }
}
