/*
 * Maps any JSON object to a new UnknownBand, and writes UnknownBand back as an empty object,
 * reading and keeping no fields.
 */
package com.drateza.middleware.models.response.bands

class UnknownBandJsonAdapter(
    moshi: com.squareup.moshi.Moshi
) : com.squareup.moshi.JsonAdapter<UnknownBand>() {
    private val options: com.squareup.moshi.JsonReader.Options =
        com.squareup.moshi.JsonReader.Options.of()

    /**
     * Capacity 33 is the exact length of GeneratedJsonAdapter(UnknownBand).
     */
    override fun toString(): String = kotlin.text.buildString(33) {
        append("GeneratedJsonAdapter(").append("UnknownBand").append(')')
    }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): UnknownBand {
        reader.beginObject()
        while (reader.hasNext()) {
            // With no option names, every key selects -1, so each name and its value are skipped
            // whatever they hold.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UnknownBand()
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: UnknownBand?) {
        if (value == null) {
            throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.endObject()
    }
}
