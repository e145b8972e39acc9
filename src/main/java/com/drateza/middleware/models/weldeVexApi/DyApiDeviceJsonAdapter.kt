/*
 * Converts DyApiDevice to and from a JSON object with one required userAgent string. Because the
 * field has no default, no mask or reflective constructor is needed. fromJson fails if the key is
 * missing or its value is null.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DyApiDeviceJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DyApiDevice>() {
  private val options: JsonReader.Options = JsonReader.Options.of("userAgent")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userAgent")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("DyApiDevice").append(')') }

  override fun fromJson(reader: JsonReader): DyApiDevice {
    var userAgent: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails here with unexpectedNull, before the missing-key check below.
        0 -> userAgent = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userAgent",
            "userAgent", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If userAgent never appeared, it is still null and missingProperty is thrown.
    return DyApiDevice(
      userAgent = userAgent ?: throw Util.missingProperty("userAgent", "userAgent", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: DyApiDevice?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userAgent")
    stringAdapter.toJson(writer, value_.userAgent)
    writer.endObject()
  }
}
