/*
 * Converts WarehouseResponse to and from JSON for Moshi. fromJson reads the five known names in
 * any order, skips unknown ones and records in a bit mask which names appeared. That mask decides
 * whether the plain constructor or Kotlin's default-argument constructor builds the result. toJson
 * writes the same five names in a fixed order. Nested arguments go through a separately obtained
 * Arguments adapter, and the reflected constructor is cached after its first lookup.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WarehouseResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WarehouseResponse>() {
    /**
     * The order here fixes the indices selectName returns: class 0, message 1, arguments 2,
     * errorCode 3, status 4. These match the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "class",
            "message",
            "arguments",
            "errorCode",
            "status",
        )

    /**
     * Holds the result of the reflective lookup in fromJson, which runs only when some name was
     * missing; Volatile makes a stored value visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<WarehouseResponse>? = null

    /**
     * This one String adapter serves class, message and status alike.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "errorClass",
        )

    private val nullableArgumentsAdapter: JsonAdapter<WarehouseResponse.Arguments?> =
        moshi.adapter(
            WarehouseResponse.Arguments::class.java,
            emptySet(),
            "arguments",
        )

    /**
     * The boxed Int type lets a JSON null read as null instead of failing as a primitive would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "errorCode",
        )

    /**
     * Capacity 39 is the exact length: 21 for "GeneratedJsonAdapter(", 17 for the class name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(39) { append("GeneratedJsonAdapter(").append("WarehouseResponse").append(')') }

    override fun fromJson(reader: JsonReader): WarehouseResponse {
        var errorClass: String? = null
        var message: String? = null
        var arguments: WarehouseResponse.Arguments? = null
        var errorCode: Int? = null
        var status: String? = null
        // Starts with every bit set, and each field read clears its own bit (class 0x1 up to
        // status 0x10), so a bit still set marks a name absent from the JSON.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    errorClass = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000001.inv()
                }

                1 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000002.inv()
                }

                2 -> {
                    arguments = nullableArgumentsAdapter.fromJson(reader)
                    mask = mask and 0x0000004.inv()
                }

                3 -> {
                    // An explicit null still clears the bit, so {"errorCode":null} yields null,
                    // while an absent errorCode keeps its bit and later takes the default -1.
                    errorCode = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x0000008.inv()
                }

                4 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000010.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is -1 with the five low bits cleared, which means every name was present, so
        // the values read go straight to the constructor, nulls included.
        if (mask == 0xffffffe0.toInt()) {
            return WarehouseResponse(
                errorClass = errorClass,
                message = message,
                arguments = arguments,
                errorCode = errorCode,
                status = status,
            )
        } else {
            // Some name was missing. Kotlin's synthetic constructor takes the five values, the
            // mask and a marker, and uses each parameter's default wherever its mask bit is set.
            // For example, {"class":"X"} leaves mask 0xfffffffe, which gives errorCode -1 and null
            // for the rest.
            val localConstructor: Constructor<WarehouseResponse> =
                this.constructorRef ?: WarehouseResponse::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    WarehouseResponse.Arguments::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // The null placeholders for missing fields are ignored because their bits are set, and
            // the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                errorClass,
                message,
                arguments,
                errorCode,
                status,
                mask,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: WarehouseResponse?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All five names are written in a fixed order whatever their values; for a null value
        // Moshi's writer drops the pair unless serializeNulls is enabled.
        writer.beginObject()
        writer.name("class")
        nullableStringAdapter.toJson(
            writer,
            value_.errorClass,
        )
        writer.name("message")
        nullableStringAdapter.toJson(
            writer,
            value_.message,
        )
        writer.name("arguments")
        nullableArgumentsAdapter.toJson(
            writer,
            value_.arguments,
        )
        writer.name("errorCode")
        nullableIntAdapter.toJson(
            writer,
            value_.errorCode,
        )
        writer.name("status")
        nullableStringAdapter.toJson(
            writer,
            value_.status,
        )
        writer.endObject()
    }
}
