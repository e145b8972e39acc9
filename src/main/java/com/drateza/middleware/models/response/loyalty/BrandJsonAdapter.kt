/*
 * Converts a Brand to and from a JSON object whose only known key is imageUrl. Decoding skips
 * unknown keys and leaves imageUrl null when the key is missing. Encoding throws for a null Brand.
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class BrandJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Brand>() {
  private val options: JsonReader.Options = JsonReader.Options.of("imageUrl")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "imageUrl")

  public override fun toString(): String = "GeneratedJsonAdapter(Brand)"

  public override fun fromJson(reader: JsonReader): Brand {
    var imageUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Index 0 is the position of imageUrl in options. If the key appears twice, the later
        // value overwrites the earlier one.
        0 -> imageUrl = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Brand(
      imageUrl = imageUrl
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Brand?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("imageUrl")
    nullableStringAdapter.toJson(writer, value_.imageUrl)
    writer.endObject()
  }
}
