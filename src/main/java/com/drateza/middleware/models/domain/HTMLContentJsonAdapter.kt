/*
 * Converts HTMLContent to and from a JSON object with one required string key, html. fromJson
 * scans the object, keeps the html value and skips every other key, then fails if html never
 * appeared; toJson writes only that key.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HTMLContentJsonAdapter(moshi: Moshi) : JsonAdapter<HTMLContent>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("html")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "html")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("HTMLContent").append(')')
    }

    override fun fromJson(reader: JsonReader): HTMLContent {
        var html: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for html and -1 for any name not in options.
            when (reader.selectName(options)) {
                0 -> {
                    html = stringAdapter.fromJson(reader)
                    // An explicit JSON null for html throws here; a repeated html key overwrites
                    // the earlier value.
                    if (html == null) {
                        throw Util.unexpectedNull("html", "html", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This check runs only after the loop, since html may come at any position among the
        // object's keys.
        if (html == null) {
            throw Util.missingProperty("html", "html", reader)
        }
        return HTMLContent(
            html = html
        )
    }

    override fun toJson(writer: JsonWriter, value_: HTMLContent?) {
        // A null value is rejected rather than written as JSON null; callers that need null must
        // use nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("html")
        stringAdapter.toJson(writer, value_.html)
        writer.endObject()
    }
}
