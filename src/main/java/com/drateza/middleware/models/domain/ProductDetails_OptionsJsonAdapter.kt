/*
 * Converts ProductDetails.Options to and from a JSON object that holds two lists of
 * ProductDetails.Option, "colourList" and "sizeList". Both fields share one ArrayList-of-Option
 * adapter from Moshi, which handles each element as an Option object. Reading skips unknown keys
 * and clears a bit in a mask for each key present. The mask then decides between the plain
 * constructor and the cached defaults constructor. Writing always emits both keys, and null lists
 * are written as JSON null.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.ArrayList

internal class ProductDetails_OptionsJsonAdapter(moshi: Moshi) : JsonAdapter<ProductDetails.Options>() {
    /**
     * Index 0 maps to colourList and index 1 to sizeList in the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("colourList", "sizeList")

    /**
     * One adapter is enough because both properties have the same declared type,
     * ArrayList<ProductDetails.Option>.
     */
    private val nullableArrayListOfOptionAdapter: JsonAdapter<ArrayList<ProductDetails.Option>?> =
            moshi.adapter(Types.newParameterizedType(ArrayList::class.java,
            ProductDetails.Option::class.java), emptySet(), "colourList")

    @Volatile
    private var constructorRef: Constructor<ProductDetails.Options>? = null

    override fun toJson(writer: JsonWriter, value_: ProductDetails.Options?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("colourList")
        this.nullableArrayListOfOptionAdapter.toJson(writer, value_.colourList)

        writer.name("sizeList")
        this.nullableArrayListOfOptionAdapter.toJson(writer, value_.sizeList)

        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ProductDetails.Options")
                .append(')')
    }

    override fun fromJson(reader: JsonReader): ProductDetails.Options? {
        var colourList: ArrayList<ProductDetails.Option>? = null
        var sizeList: ArrayList<ProductDetails.Option>? = null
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
                    // A JSON null still clears the bit, so an explicit null replaces the default
                    // rather than falling back to it.
                    colourList = this.nullableArrayListOfOptionAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    sizeList = this.nullableArrayListOfOptionAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
            }
        }
        reader.endObject()
        // 0xfffffffc has bits 0 and 1 cleared, so it matches only when both lists were present. An
        // object with just "sizeList" leaves the mask at -1 and ~2, which is -3, so the reflective
        // constructor runs and colourList gets its default.
        return if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            ProductDetails.Options(
                    colourList,
                    sizeList
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (cached)
            (this.constructorRef ?: ProductDetails.Options::class.java.getDeclaredConstructor(ArrayList::class.java,
                    ArrayList::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }).newInstance(
                    colourList,
                    sizeList,
                    mask0,
                    null
            )
        }
    }
}
