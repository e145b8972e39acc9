package com.synovo.account.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

// Stores a set as a JSON object whose keys map to themselves.
internal class IdentityMapJsonAdapter(
    private val delegate: JsonAdapter<Map<String, String>>,
) : JsonAdapter<Set<String>>() {

    /**
     * Values are discarded. A JSON null gives null rather than an empty set.
     */
    override fun fromJson(reader: JsonReader) = delegate.fromJson(reader)?.keys

    override fun toJson(writer: JsonWriter, set: Set<String>?) {
        // For example, {"a","b"} is written as {"a":"a","b":"b"}.
        delegate.toJson(writer, set?.associateWith { it })
    }
}
