/*
 * Converts Filter to and from a JSON object with the keys name and values, ignoring any other key.
 * fromJson clears mask bit 0 or 1 as each key appears and uses the primary constructor only when
 * both keys were seen. Otherwise it calls the synthetic defaults constructor, cached after the
 * first lookup, so absent fields keep their declared defaults.
 */
package com.drateza.middleware.models.response.category

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FilterJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Filter>() {
    /**
     * Index 0 is name and index 1 is values, matching both the when branches and the mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "values")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "name")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "values")

    @Volatile
    private var constructorRef: Constructor<Filter>? = null

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Filter").append(')')
    }

    override fun fromJson(reader: JsonReader): Filter {
        var name: String? = null
        var values: List<String>? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    values = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 0 and 1 cleared. Example: JSON with only name gives -1 & ~1 = -2; bit
        // 1 stays set, so values takes its default.
        val localFilter = if (mask == -4) {
            // All parameters with defaults are set.
            Filter(
                    name = name,
                    values = values
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("LocalVariableName", "UNCHECKED_CAST") val _constructorRef : Constructor<Filter> = constructorRef
                    ?: Filter::class.java.getDeclaredConstructor(String::class.java, List::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        constructorRef = it
                    }
            // The arguments are both fields, the mask selecting defaults, and null for the marker
            // parameter.
            _constructorRef.newInstance(name, values, mask, null)
        }
        return localFilter
    }

    /**
     * Both keys are written on every call; a null Filter is rejected, so callers that need null
     * wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: Filter?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)

        writer.name("values")
        nullableListOfStringAdapter.toJson(writer, value_.values)
        writer.endObject()
    }
}
