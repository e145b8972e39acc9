/*
 * Converts ProductDetails.StockLimit to and from a JSON object with the single key
 * "availablePercent", read and written as a nullable boxed Float. Unlike the other adapters here,
 * it keeps no presence mask and no cached constructor. It always calls the constructor directly
 * with whatever value was read.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ProductDetails_StockLimitJsonAdapter(moshi: Moshi) : JsonAdapter<ProductDetails.StockLimit>() {
    private val options: JsonReader.Options = JsonReader.Options.of("availablePercent")

    /**
     * javaObjectType asks for the boxed Float adapter, so a JSON null maps to a Kotlin null
     * instead of failing.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(),
            "availablePercent")

    override fun toJson(writer: JsonWriter, value_: ProductDetails.StockLimit?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("availablePercent")
        this.nullableFloatAdapter.toJson(writer, value_.availablePercent)

        writer.endObject()
    }

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("ProductDetails.StockLimit")
                .append(')')
    }

    override fun fromJson(reader: JsonReader): ProductDetails.StockLimit {
        var availablePercent: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> availablePercent = this.nullableFloatAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A missing key and an explicit null both arrive here as null, so the two cases cannot be
        // told apart after parsing.
        return ProductDetails.StockLimit(
                availablePercent)
    }
}
