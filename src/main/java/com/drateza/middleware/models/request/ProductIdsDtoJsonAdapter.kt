/*
 * Converts ProductIdsDto to and from a JSON object whose only recognised key, "productIds", holds
 * the products list. Reading and writing share one options table and one List<String> adapter,
 * both built once from the Moshi instance when the adapter is constructed.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProductIdsDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ProductIdsDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("productIds")

  private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "products")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ProductIdsDto").append(')') }

  override fun fromJson(reader: JsonReader): ProductIdsDto {
    reader.beginObject()
    var products: List<String>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Index 0 is "productIds". A JSON null there throws at once. A repeated key overwrites the
        // list read earlier, so the last occurrence wins.
        0 -> products = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("products", "productIds", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key never appeared, products is still null, so the object is rejected as missing
    // instead of being built with an empty list.
    return ProductIdsDto(
        products = products ?: throw Util.missingProperty("products", "productIds", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProductIdsDto?) {
    // Null input is refused here instead of being written as JSON null; callers that need nulls
    // must wrap this adapter.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("productIds")
    listOfStringAdapter.toJson(writer, value_.products)
    writer.endObject()
  }
}
