/*
 * Reads and writes DynamicMarketClubIdResponse JSON with Moshi, mapping the JSON name id to
 * dynamicMarketClubId. Both properties are nullable and defaulted, so fromJson tracks which names
 * appeared in a two-bit mask. When both names appeared, it calls the constructor directly.
 * Otherwise it uses a reflective constructor, cached in constructorRef, that applies the defaults
 * for bits still set. toJson always writes both names.
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class DynamicMarketClubIdResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DynamicMarketClubIdResponse>() {
    public override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("DynamicMarketClubIdResponse").append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("id", "expiryMinutes")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "dynamicMarketClubId")

    /**
     * Uses the boxed Integer type so that a JSON null yields null rather than failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "expiryMinutes")

    @Volatile
    private var constructorRef: Constructor<DynamicMarketClubIdResponse>? = null

    public override fun fromJson(reader: JsonReader): DynamicMarketClubIdResponse {
        var dynamicMarketClubId: String? = null
        var expiryMinutes: Int? = null
        // Starts with every bit set; bit 0 is cleared when id appears and bit 1 when expiryMinutes
        // appears.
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
                    dynamicMarketClubId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    expiryMinutes = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with bits 0 and 1 cleared, meaning both names appeared, even if with
        // null values. Example: {"id":null} leaves mask at 0xfffffffe, so the defaulted path runs.
        return if (mask == 0xfffffffc.toInt()) {
            DynamicMarketClubIdResponse(
                dynamicMarketClubId = dynamicMarketClubId,
                expiryMinutes = expiryMinutes
            )
        } else {
            // Looks up the constructor that takes both properties plus an int mask and a marker on
            // first need, then reuses it.
            val localConstructor: Constructor<DynamicMarketClubIdResponse> = this.constructorRef
                    ?: DynamicMarketClubIdResponse::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Both defaults are null, so the result matches the direct call; the trailing null
            // fills the marker parameter.
            localConstructor.newInstance(dynamicMarketClubId, expiryMinutes, mask, null)
        }
    }

    /**
     * Writes id and expiryMinutes even when they are null; a null value_ throws instead of
     * producing JSON null.
     */
    public override fun toJson(writer: JsonWriter, value_: DynamicMarketClubIdResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.dynamicMarketClubId)
        writer.name("expiryMinutes")
        nullableIntAdapter.toJson(writer, value_.expiryMinutes)
        writer.endObject()
    }
}
