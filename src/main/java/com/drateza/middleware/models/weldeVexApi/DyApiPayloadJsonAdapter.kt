/*
 * Reads and writes DyApiPayload, whose only field "data" is nullable and defaults to null.
 * fromJson uses a one-bit mask to record whether the key was present. It then takes either the
 * direct constructor path or the cached reflective defaults constructor. Both paths give a null
 * data both for a missing key and for an explicit JSON null.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class DyApiPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DyApiPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val nullableDyApiDataAdapter: JsonAdapter<DyApiData?> =
            moshi.adapter(DyApiData::class.java, emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<DyApiPayload>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DyApiPayload)"

    override fun fromJson(reader: JsonReader): DyApiPayload {
        // Unlike the boolean adapters, null here is both the placeholder and a legal value.
        var data: DyApiData? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null is accepted and still counts as the field being present.
                    data = nullableDyApiDataAdapter.fromJson(reader)
                    // Clears bit 0 so the direct constructor is chosen even when the value read
                    // was null.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly.
            return DyApiPayload(
                    data = data
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<DyApiPayload> = this.constructorRef ?:
                    DyApiPayload::class.java.getDeclaredConstructor(DyApiData::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                    data,
                    mask0,
                    /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DyApiPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        nullableDyApiDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
