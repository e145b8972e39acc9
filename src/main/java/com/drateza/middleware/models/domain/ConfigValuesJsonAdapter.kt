/*
 * Maps ConfigValues to and from a JSON object whose single optional key is azureEnvironment,
 * skipping any other key. Reading clears bit 0 of mask0 when that key appears, and then the
 * constructor is called directly. Otherwise a reflected constructor receives the mask, so the
 * class applies its own default for the missing value.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ConfigValuesJsonAdapter(moshi: Moshi) : JsonAdapter<ConfigValues>() {
    @Volatile
    private var constructorRef: Constructor<ConfigValues>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("azureEnvironment")


    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "azureEnvironment")

    override fun toString(): String = "GeneratedJsonAdapter(ConfigValues)"

    override fun fromJson(reader: JsonReader): ConfigValues {
        // {"other":1} skips the unknown key and leaves mask0 at -1, so the reflective path runs;
        // {"azureEnvironment":null} gives 0xFFFFFFFE and a direct call with null.
        var mask0 = -1
        var azureEnvironment: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    azureEnvironment = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The reflected signature is the String, the int mask and a marker type, and null is
        // passed for the marker.
        return if (mask0 == 0xFFFFFFFE.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            ConfigValues(
                    azureEnvironment = azureEnvironment
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            (this.constructorRef ?: ConfigValues::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }).newInstance(
                    azureEnvironment,
                    mask0,
                    null
            )
        }
    }

    /**
     * Refuses null; a nullable ConfigValues needs a nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value: ConfigValues?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("azureEnvironment")
        this.nullableStringAdapter.toJson(writer, value.azureEnvironment)
        writer.endObject()
    }
}
