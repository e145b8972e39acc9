/*
 * Converts FacetModel.ValueModel to and from a JSON object with four keys, all of them constructor
 * parameters. fromJson gathers values into locals and clears one mask bit per key seen. It then
 * calls the primary constructor when all four keys appeared, or else the cached synthetic defaults
 * constructor, so that missing fields take their Kotlin defaults. toJson writes the four keys in
 * order.
 */
package com.drateza.middleware.models.response.category

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FacetModel_ValueModelJsonAdapter(
        moshi: Moshi
) : JsonAdapter<FacetModel.ValueModel>() {
    /**
     * A name's position here is both its branch number in fromJson and the bit it clears: id bit
     * 0, name bit 1, selected bit 2, count bit 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "selected",
            "count")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "selected")

    @Volatile
    private var constructorRef: Constructor<FacetModel.ValueModel>? = null

    /**
     * 43 is 21 characters for "GeneratedJsonAdapter(", plus 21 for "FacetModel.ValueModel", plus 1
     * for ")".
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("FacetModel.ValueModel").append(')')
    }

    override fun fromJson(reader: JsonReader): FacetModel.ValueModel {
        var id: String? = null
        var name: String? = null
        var isselected = 0
        var count: Int = 0
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    // The JSON key is "selected"; a null for it or for count fails the parse
                    // instead of becoming zero.
                    isselected = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selected", "selected", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
                    mask = mask and 8.inv()
                }
            }
        }
        reader.endObject()
        // -16 is -1 with the low four bits cleared. Example: if only id and count arrive, the mask
        // is -1 & ~1 & ~8 = -10, leaving bits 1 and 2 set, so name and selected take their
        // defaults.
        val localValueModel = if (mask == -16) {
            // All parameters with defaults are set.
            FacetModel.ValueModel(
                    id = id,
                    name = name,
                    selected = isselected,
                    count = count
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("LocalVariableName", "UNCHECKED_CAST") val _constructorRef : Constructor<FacetModel.ValueModel> = constructorRef
                    ?: FacetModel.ValueModel::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        constructorRef = it
                    }
            _constructorRef.newInstance(id, name, isselected, count, mask, null)
        }
        return localValueModel
    }

    override fun toJson(writer: JsonWriter, value_: FacetModel.ValueModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)

        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)

        writer.name("selected")
        intAdapter.toJson(writer, value_.selected)

        writer.name("count")
        intAdapter.toJson(writer, value_.count)
        writer.endObject()
    }
}
