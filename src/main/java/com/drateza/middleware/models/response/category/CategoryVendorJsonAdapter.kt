/*
 * Converts CategoryVendor to and from JSON with Moshi, treating vendorName as a required non-null
 * string. fromJson skips unknown keys and throws rather than build a vendor without a name; toJson
 * writes the single field.
 */
package com.drateza.middleware.models.response.category

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CategoryVendorJsonAdapter(moshi: Moshi) : JsonAdapter<CategoryVendor>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "vendorName",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "vendorName"
    )

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("CategoryVendor").append(')')
    }

    override fun fromJson(reader: JsonReader): CategoryVendor {
        var vendorName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null fails here with unexpectedNull, and a repeated key
                    // keeps the last value.
                    vendorName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vendorName", "vendorName", reader)
                }
            }
        }
        reader.endObject()
        return CategoryVendor(
            vendorName = vendorName ?: throw Util.missingProperty("vendorName", "vendorName", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CategoryVendor?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vendorName")
        stringAdapter.toJson(writer, value_.vendorName)
        writer.endObject()
    }
}
