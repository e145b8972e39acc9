/*
 * Reads and writes RankableProduct as a JSON object with Moshi. One shared string adapter handles
 * both text fields, and a float adapter handles the price. fromJson collects keys in any order,
 * skips unknown ones, and builds the object only after the whole JSON object is consumed. toJson
 * writes the three keys in a fixed order.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RankableProductJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RankableProduct>() {
  /**
   * Positions 0 to 2 in this list are the branch numbers that selectName returns in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("productId", "lastViewPrice",
      "lastViewDate")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "productId")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "lastViewPrice")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("RankableProduct").append(')') }

  /**
   * Every key is required and must not be null. A JSON null throws while its value is read, and a
   * missing key throws when the result is built. If a key is repeated, its last value is kept.
   */
  override fun fromJson(reader: JsonReader): RankableProduct {
    var productId: String? = null
    var lastViewPrice: Float? = null
    var lastViewDate: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> productId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("productId", "productId", reader)
        1 -> lastViewPrice = floatAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("lastViewPrice", "lastViewPrice", reader)
        2 -> lastViewDate = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("lastViewDate", "lastViewDate", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RankableProduct(
        productId = productId ?: throw Util.missingProperty("productId", "productId", reader),
        lastViewPrice = lastViewPrice ?: throw Util.missingProperty("lastViewPrice", "lastViewPrice",
            reader),
        lastViewDate = lastViewDate ?: throw Util.missingProperty("lastViewDate", "lastViewDate",
            reader)
    )
  }

  /**
   * A null object is rejected rather than written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: RankableProduct?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("productId")
    stringAdapter.toJson(writer, value_.productId)
    writer.name("lastViewPrice")
    floatAdapter.toJson(writer, value_.lastViewPrice)
    writer.name("lastViewDate")
    stringAdapter.toJson(writer, value_.lastViewDate)
    writer.endObject()
  }
}
