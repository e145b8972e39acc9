/*
 * Reads and writes Branch as a JSON object with a single name key through Moshi, handing the
 * string value itself to a nullable string adapter. Unknown keys are skipped while reading, and
 * writing a null Branch throws instead of emitting JSON null.
 */
package com.drateza.middleware.models.response.receipt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class BranchJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Branch>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Branch").append(')') }

  override fun fromJson(reader: JsonReader): Branch {
    var name: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
            // name kotlin.String?
            name = this.nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()

    // The name has no default, so a missing key and an explicit null both give a Branch with a
    // null name; if the key repeats, the last value is kept.
    return Branch(
        name = name
    )
  }

  override fun toJson(writer: JsonWriter, value: Branch?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("name")
    this.nullableStringAdapter.toJson(writer, value.name)
    writer.endObject()
  }
}
