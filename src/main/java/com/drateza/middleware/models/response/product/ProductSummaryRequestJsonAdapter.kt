/*
 * Reads and writes ProductSummaryRequest as a JSON object whose products key holds an array of
 * ProductSummaryItem objects. Each array element goes through the item adapter that Moshi resolves
 * for the list, so item-level errors come from there.
 */
package com.drateza.middleware.models.response.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class ProductSummaryRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductSummaryRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("products")

  /**
   * The parameterized List type keeps the element type, letting Moshi pick a collection adapter
   * that hands each element to ProductSummaryItem's adapter.
   */
  private val listOfProductSummaryItemAdapter: JsonAdapter<List<ProductSummaryItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductSummaryItem::class.java),
      emptySet(), "products")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ProductSummaryRequest").append(')')
    }

  override fun fromJson(reader: JsonReader): ProductSummaryRequest {
    var products: List<ProductSummaryItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A null products value throws; an empty array [] is accepted and yields an empty list.
        0 -> products = listOfProductSummaryItemAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("products", "products", reader)
      }
    }
    reader.endObject()
    // A missing products key throws missingProperty.
    return ProductSummaryRequest(
        products = products ?: throw Util.missingProperty("products", "products", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProductSummaryRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("products")
    listOfProductSummaryItemAdapter.toJson(writer, value_.products)
    writer.endObject()
  }
}
