/*
 * Converts ProductBadge to and from a JSON object with the keys "id" and "definition", handing
 * each value to an adapter obtained from the Moshi instance. fromJson accepts the keys in any
 * order, skips unknown keys and records in a bit mask which known keys it saw. If both keys were
 * seen it calls the primary constructor; otherwise it calls the defaults constructor through
 * reflection and caches that constructor in constructorRef. toJson always writes both keys,
 * passing nulls through to the value adapters.
 */
package com.drateza.middleware.models.response.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductBadgeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductBadge>() {
    /**
     * The index of each name here is the value selectName returns, so the order must match the 0
     * and 1 branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "definition")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableDefinitionAdapter: JsonAdapter<Definition?> = moshi.adapter(Definition::class.java, emptySet(),
        "definition")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ProductBadge").append(')')
    }

    override fun fromJson(reader: JsonReader): ProductBadge {
        var id: String? = null
        var definition: Definition? = null
        // All bits start set; bit 0 is cleared when id is read and bit 1 when definition is read,
        // so both present gives -1 and ~1 and ~2 = -4.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    definition = nullableDefinitionAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                -1 -> {
                    // The name and its value must both be consumed, or the next hasNext/selectName
                    // would misread the stream.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // With only "id" present the mask is -2, so bit 1 stays set and the defaults constructor
        // gives definition its declared default.
        return if (mask == -4) {
            ProductBadge(id, definition)
        } else {
            // Some fields were absent: use the synthetic defaults constructor with the presence mask
            (constructorRef
                ?: ProductBadge::class.java.getDeclaredConstructor(String::class.java, Definition::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // The reflective lookup runs once and is then reused; @Volatile makes the
                    // stored reference visible to other threads.
                    constructorRef = it
                })
                .newInstance(id, definition, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ProductBadge?) {
        // Null badges are rejected here; callers that need to write null must wrap this adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("definition")
        nullableDefinitionAdapter.toJson(writer, value_.definition)
        writer.endObject()
    }
    @Volatile
    private var constructorRef: Constructor<ProductBadge>? = null
}
