/*
 * Reads and writes DataPart through Moshi. The content field is required, while fileName and type
 * are optional because the constructor gives them defaults. While reading, a bitmask records which
 * defaulted parameters were absent. When both were present the constructor is called directly;
 * otherwise the Kotlin synthetic constructor that fills in defaults from the mask is looked up by
 * reflection and cached. Writing always emits all three keys.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DataPartJsonAdapter(moshi: Moshi) : JsonAdapter<DataPart>() {
    /**
     * Cached reflective constructor; concurrent first reads may each look it up, but they store an
     * equivalent value.
     */
    @Volatile
    private var constructorRef: Constructor<DataPart>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("fileName", "content", "type")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "fileName")

    private val byteArrayAdapter: JsonAdapter<ByteArray> = moshi.adapter(ByteArray::class.java,
        emptySet(), "content")

    override fun toString(): String = "GeneratedJsonAdapter(DataPart)"

    override fun fromJson(reader: JsonReader): DataPart {
        var fileName: String? = null
        var content: ByteArray? = null
        var type: String? = null
        // A set bit marks a constructor parameter that keeps its default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    fileName = nullableStringAdapter.fromJson(reader)
                    // Clears bit 0 for fileName, and the type branch clears bit 2. Bit 1, at
                    // content's position, always stays set because content has no default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                // A JSON null for content throws at once, while a missing content key only fails
                // after the object ends, through missingProperty.
                1 -> content = byteArrayAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "content", "content", reader
                )

                2 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // With both optional keys present, the mask is -1 with bits 0 and 2 cleared, which is
        // 0xfffffffa, so no defaults are needed. If type is absent the mask stays 0xfffffffe and
        // the reflective path runs.
        return if (mask0 == 0xfffffffa.toInt()) {
            DataPart(
                fileName = fileName,
                content = content ?: throw Util.missingProperty("content", "content", reader),
                type = type
            )
        } else {
            val localConstructor: Constructor<DataPart> =
                this.constructorRef ?: DataPart::class.java.getDeclaredConstructor(
                    String::class.java, ByteArray::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The mask tells the synthetic constructor which parameters take their defaults; the
            // final null fills its marker parameter.
            localConstructor.newInstance(
                fileName,
                content ?: throw Util.missingProperty("content", "content", reader),
                type,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DataPart?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("fileName")
        nullableStringAdapter.toJson(writer, value_.fileName)
        writer.name("content")
        byteArrayAdapter.toJson(writer, value_.content)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
