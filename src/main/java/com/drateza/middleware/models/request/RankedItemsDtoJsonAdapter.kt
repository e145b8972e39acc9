/*
 * Reads and writes RankedItemsDto as a JSON object that holds one required products array. Each
 * element is delegated to the RankableProduct adapter that Moshi resolves for
 * List<RankableProduct>.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RankedItemsDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RankedItemsDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("products")

  /**
   * Asking for a parameterized List type makes Moshi return a collection adapter, and that adapter
   * runs each element through RankableProduct's adapter.
   */
  private val listOfRankableProductAdapter: JsonAdapter<List<RankableProduct>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RankableProduct::class.java),
      emptySet(), "products")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("RankedItemsDto").append(')') }

  override fun fromJson(reader: JsonReader): RankedItemsDto {
    var products: List<RankableProduct>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null products value fails here. An empty array is accepted and produces an
        // empty list.
        0 -> products = listOfRankableProductAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("products", "products", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This throws if the products key never appeared in the object.
    return RankedItemsDto(
        products = products ?: throw Util.missingProperty("products", "products", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RankedItemsDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("products")
    listOfRankableProductAdapter.toJson(writer, value_.products)
    writer.endObject()
  }
}
