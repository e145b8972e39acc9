/*
 * Converts ProductHierarchy to and from a JSON object with the keys "level" and
 * "customerDescription". The level goes through Moshi's primitive int adapter and must not be JSON
 * null, while the description uses a nullable string adapter. Reading records the keys present in
 * a bit mask, then picks either the plain constructor or the cached defaults constructor. As a
 * result, a missing level takes the class default of -1 rather than the local starting value.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ProductHierarchyJsonAdapter(moshi: Moshi) : JsonAdapter<ProductHierarchy>() {
    private val options: JsonReader.Options = JsonReader.Options.of("level", "customerDescription")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "level")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "customerDescription")

    @Volatile
    private var constructorRef: Constructor<ProductHierarchy>? = null

    override fun toJson(writer: JsonWriter, value_: ProductHierarchy?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("level")
        this.intAdapter.toJson(writer, value_.level)

        writer.name("customerDescription")
        this.nullableStringAdapter.toJson(writer, value_.customerDescription)

        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("ProductHierarchy")
                .append(')')
    }

    override fun fromJson(reader: JsonReader): ProductHierarchy? {
        // This 0 is only a placeholder. When "level" is absent, bit 0 stays set and the
        // constructor default replaces it.
        var level: Int? = 0
        var customerDescription: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for level is rejected with an exception that names the field,
                    // because the property is a non-null Int.
                    level = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level", "level",
                            reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    customerDescription = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
            }
        }
        reader.endObject()
        // For example, {"customerDescription":"x"} leaves the mask at -2, not 0xfffffffc. The
        // reflective call then passes -2, and level becomes -1 from the declared default.
        return if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            ProductHierarchy(
                    level!!,
                    customerDescription
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (cached)
            (this.constructorRef ?: ProductHierarchy::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }).newInstance(
                    level,
                    customerDescription,
                    mask0,
                    null
            )
        }
    }
}
