/*
 * Converts ClickAndCollectAddress to and from a JSON object with the optional string keys branchId
 * and branchDescription, both decoded by one nullable String adapter. Each key that is present
 * clears its own bit in mask0, even when its value is JSON null. A present key keeps its parsed
 * value, while an absent key falls back to the constructor default through the reflective path.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ClickAndCollectAddressJsonAdapter(moshi: Moshi) : JsonAdapter<ClickAndCollectAddress>() {
    @Volatile
    private var constructorRef: Constructor<ClickAndCollectAddress>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("branchId", "branchDescription")


    /**
     * One adapter serves both fields because both are nullable Strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            kotlin.collections.emptySet(), "branchId")

    override fun toString(): String = "GeneratedJsonAdapter(" + "ClickAndCollectAddress" + ")"

    override fun fromJson(reader: JsonReader): ClickAndCollectAddress {
        // Bit 0 tracks branchId and bit 1 tracks branchDescription.
        var mask0 = -1
        var branchId: String? = null
        var branchDescription: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    branchId = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    branchDescription = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With both keys present the mask is 0xFFFFFFFC and the constructor runs directly; with
        // only branchId it is 0xFFFFFFFE, so the reflected constructor supplies the default for
        // branchDescription.
        return if (mask0 == 0xFFFFFFFC.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            ClickAndCollectAddress(
                    branchId = branchId,
                    branchDescription = branchDescription
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            (this.constructorRef ?: ClickAndCollectAddress::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }).newInstance(
                    branchId,
                    branchDescription,
                    mask0,
                    null
            )
        }
    }

    /**
     * Refuses a null value; a null address must be handled by a nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value: ClickAndCollectAddress?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("branchId")
        this.nullableStringAdapter.toJson(writer, value.branchId)
        writer.name("branchDescription")
        this.nullableStringAdapter.toJson(writer, value.branchDescription)
        writer.endObject()
    }
}
