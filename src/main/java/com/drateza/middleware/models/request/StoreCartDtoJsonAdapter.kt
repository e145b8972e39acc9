/*
 * Converts StoreCartDto to and from a JSON object whose only key is products. Each list element is
 * handled by the List<StoreCartProduct> adapter that Moshi supplies. fromJson skips unknown keys,
 * and it throws if products is null or missing. toJson throws on a null cart instead of writing
 * null.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StoreCartDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StoreCartDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("products")

  /**
   * The list adapter is resolved once per adapter instance and handles the individual product
   * objects, including the default quantity.
   */
  private val listOfStoreCartProductAdapter: JsonAdapter<List<StoreCartProduct>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, StoreCartProduct::class.java),
      emptySet(), "products")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("StoreCartDto").append(')')
    }

  override fun fromJson(reader: JsonReader): StoreCartDto {
    var products: List<StoreCartProduct>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If the products key appears twice, the later list replaces the earlier one.
        0 -> products = listOfStoreCartProductAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "products", "products", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing products key is reported only after the whole object has been read.
    return StoreCartDto(
        products = products ?: throw Util.missingProperty("products", "products", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: StoreCartDto?) {
    // Wrap with nullSafe() to write a null cart as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("products")
    listOfStoreCartProductAdapter.toJson(writer, value_.products)
    writer.endObject()
  }
}
