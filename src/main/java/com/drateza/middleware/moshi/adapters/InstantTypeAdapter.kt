/*
 * Maps an Instant to and from its ISO-8601 UTC text through toString and Instant.parse. Text that
 * does not parse throws a parse exception.
 */
package com.drateza.middleware.moshi.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import org.threeten.bp.Instant

class InstantTypeAdapter: JsonAdapter<Instant>() {

    override fun toJson(writer: JsonWriter, value: Instant?) {
        writer.value(value?.toString())
    }

    override fun fromJson(reader: JsonReader): Instant? {
        return reader.nextString()?.let { Instant.parse(it)  }
    }
}
