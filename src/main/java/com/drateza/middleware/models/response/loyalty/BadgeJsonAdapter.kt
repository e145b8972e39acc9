/*
 * Reads and writes Badge JSON with Moshi, using one shared String adapter for all three fields.
 * fromJson accepts keys in any order and skips unknown ones. It rejects both a JSON null and a
 * missing key for every field, so a Badge is never built with a null string. toJson writes the
 * three keys in declaration order.
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BadgeJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Badge>() {
    /**
     * Positions here match the branch numbers in fromJson: 0 is description, 1 is foregroundColour
     * and 2 is backgroundColour.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("description",
            "foregroundColour", "backgroundColour")

    /**
     * One adapter instance serves all three properties; the name given here is only used in its
     * error messages.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "description")

    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Badge").append(')') }

    override fun fromJson(reader: JsonReader): Badge {
        var description: String? = null
        var foregroundColour: String? = null
        var backgroundColour: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A duplicated key simply overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> description = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("description", "description", reader)
                1 -> foregroundColour = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("foregroundColour", "foregroundColour", reader)
                2 -> backgroundColour = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("backgroundColour", "backgroundColour", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each property is checked in parameter order, so when both colours are missing the error
        // names foregroundColour.
        return Badge(
                description = description
                        ?: throw Util.missingProperty("description", "description", reader),
                foregroundColour = foregroundColour ?: throw Util.missingProperty(
                        "foregroundColour", "foregroundColour", reader),
                backgroundColour = backgroundColour ?: throw Util.missingProperty(
                        "backgroundColour", "backgroundColour", reader))
    }

    /**
     * Throws on a null Badge rather than writing a JSON null.
     */
    override fun toJson(writer: JsonWriter, value: Badge?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("foregroundColour")
        stringAdapter.toJson(writer, value.foregroundColour)
        writer.name("backgroundColour")
        stringAdapter.toJson(writer, value.backgroundColour)
        writer.endObject()
    }
}
