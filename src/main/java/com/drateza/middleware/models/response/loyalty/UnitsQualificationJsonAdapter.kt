/*
 * Converts UnitsQualification to and from JSON with Moshi. fromJson accepts the three keys in any
 * order and ignores unknown ones. Because the model declares no defaults, all three keys must be
 * present and non-null. toJson writes them back in the fixed order progress, target, description.
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UnitsQualificationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UnitsQualification>() {
    private val options: JsonReader.Options = JsonReader.Options.of("progress",
        "target", "description")

    /**
     * A single Int adapter decodes both progress and target.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "progress")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "description")

    override fun toString(): String {
        return buildString(40) { append("GeneratedJsonAdapter(").append("UnitsQualification").append(')') }
    }

    override fun fromJson(reader: JsonReader): UnitsQualification {
        var progress: Int? = null
        var target: Int? = null
        var description: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped together with their values.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {
                    progress = intAdapter.fromJson(reader)
                    // A key present with JSON null is rejected at once with a JsonDataException
                    // rather than being treated as missing.
                    if (progress == null) {
                        throw Util.unexpectedNull("progress", "progress", reader)
                    }
                }
                1 -> {
                    target = intAdapter.fromJson(reader)
                    if (target == null) {
                        throw Util.unexpectedNull("target", "target", reader)
                    }
                }
                2 -> {
                    description = stringAdapter.fromJson(reader)
                    if (description == null) {
                        throw Util.unexpectedNull("description", "description", reader)
                    }
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, so the elvis throws a missing-property
        // JsonDataException; for example {"progress": 3, "target": 10} fails on description.
        return UnitsQualification(
            progress = progress ?: throw Util.missingProperty("progress", "progress", reader),
            target = target ?: throw Util.missingProperty("target", "target", reader),
            description = description ?: throw Util.missingProperty("description",
                "description", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: UnitsQualification?) {
        // A null value is refused here rather than being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("progress")
        intAdapter.toJson(writer, value_.progress)
        writer.name("target")
        intAdapter.toJson(writer, value_.target)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.endObject()
    }
}
