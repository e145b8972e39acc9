/*
 * Reads and writes Rating as JSON, mapping the JSON name ratingDistribution to the ratingBreakdown
 * property. fromJson records in a bit mask which of the four fields appeared. If all four did, it
 * calls the primary constructor; otherwise it calls the synthetic constructor, so missing fields
 * get Rating's defaults. toJson always writes all four names, null values included.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON (de)serializer for [Rating].
 */
class RatingJsonAdapter(moshi: Moshi) : JsonAdapter<Rating>() {
    /**
     * Option indices 0 to 3 match the when branches below and mask bits 0 to 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "averageRating",
        "ratingDistribution",
        "rating",
        "outOf"
    )

    private val nullableFloatAdapter = moshi.adapter<Float?>(java.lang.Float::class.java, emptySet(), "averageRating")
    /**
     * Asked for as a parameterized Map of String to Integer, so map values are read as ints.
     */
    private val nullableMapOfStringIntAdapter = moshi.adapter<Map<String, Int>?>(Types.newParameterizedType(
        MutableMap::class.java,
        String::class.java,
        java.lang.Integer::class.java
    ), emptySet(), "ratingBreakdown")

    @Volatile
    private var constructorRef: Constructor<Rating>? = null

    override fun fromJson(reader: JsonReader): Rating {
        var averageRating: Float? = null
        var ratingBreakdown: Map<String, Int>? = null
        var rating: Float? = null
        var outOf: Float? = null

        // All bits start set, and each field seen clears its own bit, for example bit 0 for
        // averageRating and bit 3 for outOf.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    averageRating = this.nullableFloatAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    ratingBreakdown = this.nullableMapOfStringIntAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    rating = this.nullableFloatAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    outOf = this.nullableFloatAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                -1 -> {
                    // Unknown names and their values are skipped rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xFFFFFFF0 means the four low bits are clear, so every field was seen. This branch
        // returns from fromJson directly, so localConstructor only ever holds the reflective
        // constructor. For example, JSON with only averageRating and rating leaves the mask at
        // 0xFFFFFFFA, so ratingBreakdown defaults to null and outOf to 0f.
        val localConstructor = if (mask == 0xFFFFFFF0.toInt()) {
            return Rating(
                averageRating,
                ratingBreakdown,
                rating,
                outOf,
            )
        } else {
            // Cached after the first lookup; concurrent first calls may each look it up, which
            // only repeats the work.
            this.constructorRef
                ?: Rating::class.java.getDeclaredConstructor(
                    java.lang.Float::class.java,
                    MutableMap::class.java,
                    java.lang.Float::class.java,
                    java.lang.Float::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        }

        // The mask tells the synthetic constructor which arguments to replace with defaults, and
        // the trailing null fills its marker parameter.
        return localConstructor.newInstance(
                averageRating,
                ratingBreakdown,
                rating,
                outOf,
                mask,
                null,
            )
    }

    override fun toJson(writer: JsonWriter, value_: Rating?) {
        // Null values are rejected, so callers that need null output wrap the adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("averageRating")
        this.nullableFloatAdapter.toJson(writer, value_.averageRating)
        writer.name("ratingDistribution")
        this.nullableMapOfStringIntAdapter.toJson(writer, value_.ratingBreakdown)
        writer.name("rating")
        this.nullableFloatAdapter.toJson(writer, value_.rating)
        writer.name("outOf")
        this.nullableFloatAdapter.toJson(writer, value_.outOf)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${Rating::class.simpleName})"
}
