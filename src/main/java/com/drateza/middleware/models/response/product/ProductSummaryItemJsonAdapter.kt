/*
 * Reads and writes ProductSummaryItem as a JSON object with a single productId key. fromJson skips
 * unknown keys, keeps the last productId seen and builds the item once the object closes; toJson
 * writes that one key back.
 */
package com.drateza.middleware.models.response.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ProductSummaryItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductSummaryItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("productId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "productId")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ProductSummaryItem").append(')')
    }

  override fun fromJson(reader: JsonReader): ProductSummaryItem {
    var productId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null value throws unexpectedNull here, which is reported separately from the
        // key being absent.
        0 -> productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId",
            "productId", reader)
      }
    }
    reader.endObject()
    // If productId never appeared, missingProperty throws, so an empty object {} fails rather than
    // producing an item.
    return ProductSummaryItem(
        productId = productId ?: throw Util.missingProperty("productId", "productId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProductSummaryItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("productId")
    stringAdapter.toJson(writer, value_.productId)
    writer.endObject()
  }
}
