/*
 * Converts a ProductList to and from a JSON object with "products" and "title" keys, and hands
 * each value to the Moshi adapter for its type. fromJson records which keys appeared in a bit
 * mask. When both appeared it calls the constructor directly. Otherwise it passes the mask to
 * Kotlin's defaults constructor, which is found by reflection once and cached, so each absent key
 * takes its declared default. toJson writes both keys in a fixed order.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.ProductItem
import java.lang.reflect.Constructor

internal class ProductListJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductList>() {

  private val options: JsonReader.Options = JsonReader.Options.of("products", "title")

  private val nullableListOfProductItemAdapter: JsonAdapter<List<ProductItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductItem::class.java),
      emptySet(), "products")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  @Volatile
  private var constructorRef: Constructor<ProductList>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ProductList").append(')') }

  override fun fromJson(reader: JsonReader): ProductList {
    var products: List<ProductItem>? = null
    var title: String? = null
    // Every bit starts set, and reading a key clears its own bit: bit 0 for products, bit 1 for
    // title. A bit still set tells the defaults constructor to use that parameter's default. A
    // repeated key clears the same bit again, and the later value wins.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            products = nullableListOfProductItemAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            title = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both keys present leaves 0xfffffffc. With only "title", mask0 is 0xfffffffd, so bit 0 stays
    // set and products falls back to its default.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are present.
      return ProductList(
        products = products,
        title = title
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ProductList> = this.constructorRef ?:
          ProductList::class.java.getDeclaredConstructor(List::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
        products,
        title,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ProductList?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("products")
    nullableListOfProductItemAdapter.toJson(writer, value_.products)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
