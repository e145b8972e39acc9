/*
 * Reads and writes DollarsQualification JSON with Moshi, using one float adapter for progress and
 * target and one string adapter for description. fromJson walks the object's names, skips unknown
 * ones and rejects a JSON null for any property. After the loop, each property must have appeared
 * or missingProperty is thrown. Because no property has a default, the plain constructor is always
 * used and no mask or reflection is needed.
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class DollarsQualificationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DollarsQualification>() {
    /**
     * Capacity 42 is the exact length: 21 characters of prefix, 20 of class name and 1 closing
     * parenthesis.
     */
    public override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("DollarsQualification").append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("progress", "target",
            "description")

    /**
     * One adapter serves both progress and target.
     */
    private val floatAdapter: JsonAdapter<Float> =
            moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "progress")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "description")

    public override fun fromJson(reader: JsonReader): DollarsQualification {
        var progress: Float? = null
        var target: Float? = null
        var description: String? = null
        reader.beginObject()
        // A repeated name overwrites the earlier value, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // These checks catch an explicit JSON null, while the checks after the loop catch
                // a name that never appeared, so the two cases fail with different errors.
                0 -> progress = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("progress",
                    "progress", reader)
                1 -> target = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("target",
                    "target", reader)
                2 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
                    "description", reader)
            }
        }
        reader.endObject()
        return DollarsQualification(
            progress = progress ?: throw Util.missingProperty("progress", "progress", reader),
            target = target ?: throw Util.missingProperty("target", "target", reader),
            description = description ?: throw Util.missingProperty("description", "description",
                    reader)
        )
    }

    /**
     * Throws on a null value_ instead of writing JSON null, then writes the three properties in
     * options order.
     */
    public override fun toJson(writer: JsonWriter, value_: DollarsQualification?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("progress")
        floatAdapter.toJson(writer, value_.progress)
        writer.name("target")
        floatAdapter.toJson(writer, value_.target)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.endObject()
    }
}
