/*
 * Converts ProductSummaryDto to and from a JSON object with the single key "products". Reading and
 * writing share one options table and one List<ItemDto> adapter obtained from Moshi at
 * construction. Unknown keys are skipped when reading.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProductSummaryDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ProductSummaryDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("products")

  private val listOfItemDtoAdapter: JsonAdapter<List<ItemDto>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      ItemDto::class.java), emptySet(), "products")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ProductSummaryDto").append(')') }

  override fun fromJson(reader: JsonReader): ProductSummaryDto {
    reader.beginObject()
    var products: List<ItemDto>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for "products" fails immediately. A repeated key replaces the list read
        // earlier.
        0 -> products = listOfItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("products",
            "products", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing "products" key is reported as a missing property; no empty default exists.
    return ProductSummaryDto(
        products = products ?: throw Util.missingProperty("products", "products", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProductSummaryDto?) {
    // Null is rejected here; writing a nullable value requires wrapping this adapter.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("products")
    listOfItemDtoAdapter.toJson(writer, value_.products)
    writer.endObject()
  }
}
