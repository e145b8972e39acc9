/*
 * Converts AddProductsToCartDto to and from a JSON object with a single "products" array. The list
 * itself is handled by a Moshi adapter for ArrayList<ProductDto>, looked up once at construction.
 * Reading fills a new instance, and writing emits the one field.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.ArrayList

public class AddProductsToCartDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AddProductsToCartDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("products")

  private val arrayListOfProductDtoAdapter: JsonAdapter<ArrayList<ProductDto>> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, ProductDto::class.java),
      emptySet(), "products")

  /**
   * Capacity 42 is the exact length of the result: 21 characters of prefix, 20 for the type name
   * and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("AddProductsToCartDto").append(')') }

  public override fun fromJson(reader: JsonReader): AddProductsToCartDto {
    var products: ArrayList<ProductDto>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
             // An explicit JSON null for products throws instead of being stored, while an absent
             // key leaves the instance's own default in place.
             products = arrayListOfProductDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("products",
                "products", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AddProductsToCartDto().apply {
      this.products = products ?: this.products
    }
  }

  public override fun toJson(writer: JsonWriter, value: AddProductsToCartDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("products")
    arrayListOfProductDtoAdapter.toJson(writer, value.products)
    writer.endObject()
  }
}
