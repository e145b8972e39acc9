/*
 * Converts ProductDetails.Option to and from a JSON object with the keys "attribute" and
 * "description", both read and written as nullable strings through one shared string adapter.
 * Reading collects the two values and records in a bit mask which keys were present. It then
 * builds the object either with the plain constructor or reflectively through the defaults
 * constructor, so that absent keys take the class defaults. Writing always emits both keys, and
 * null values are written as JSON null.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ProductDetails_OptionJsonAdapter(moshi: Moshi) : JsonAdapter<ProductDetails.Option>() {
    /**
     * The key order here sets the indexes that selectName returns: 0 for attribute and 1 for
     * description.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("attribute", "description")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "attribute")

    /**
     * The constructor is looked up once and reused. If two threads race, each may do the lookup,
     * and both store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ProductDetails.Option>? = null

    override fun toJson(writer: JsonWriter, value_: ProductDetails.Option?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("attribute")
        this.nullableStringAdapter.toJson(writer, value_.attribute)

        writer.name("description")
        this.nullableStringAdapter.toJson(writer, value_.description)

        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ProductDetails.Option")
                .append(')')
    }

    override fun fromJson(reader: JsonReader): ProductDetails.Option? {
        var attribute: String? = null
        var description: String? = null
        // Each bit starts set, which means "use the default". Bit 0 is cleared when attribute is
        // read and bit 1 when description is read, even if the JSON value is null.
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
                    attribute = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    description = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
            }
        }
        reader.endObject()
        // The mask equals 0xfffffffc only when both keys appeared. For example, reading only
        // "attribute" leaves -1 and ~1, which is 0xfffffffe, so the reflective path runs and
        // description takes its default.
        return if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            ProductDetails.Option(
                    attribute,
                    description
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (cached)
            (this.constructorRef ?: ProductDetails.Option::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }).newInstance(
                    attribute,
                    description,
                    false,
                    false,
                    mask0,
                    null
            )
        }
    }
}
