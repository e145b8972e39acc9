/*
 * Converts StoreCartProduct to and from a JSON object with the keys productId and quantity. The
 * approach matches the ScanDto adapter, but here both fields are non-null strings, so a JSON null
 * for either key throws. A bit mask records whether quantity appeared, and that decides between
 * the direct constructor and a cached reflective constructor that supplies the default "1".
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class StoreCartProductJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StoreCartProduct>() {
  private val options: JsonReader.Options = JsonReader.Options.of("productId", "quantity")

  /**
   * A single non-null String adapter serves both fields, because both are non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "productId")

  /**
   * Looked up lazily on the default path and then reused across calls.
   */
  @Volatile
  private var constructorRef: Constructor<StoreCartProduct>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("StoreCartProduct").append(')')
    }

  override fun fromJson(reader: JsonReader): StoreCartProduct {
    var productId: String? = null
    var quantity: String? = null
    // Only bit 1 (quantity) is ever cleared; a set bit tells the synthetic constructor to use the
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId",
              "productId", reader)
        }
        1 -> {
          quantity = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity",
              "quantity", reader)
          // Clear bit 1: quantity was supplied, so its default is not used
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
    // Example: input {"productId":"a","quantity":"3"} clears bit 1, so the direct constructor is
    // called and the cast holds because quantity was given a non-null value; input
    // {"productId":"a"} leaves mask0 at -1.
    return if (mask0 == 0xfffffffd.toInt()) {
      StoreCartProduct(
          productId = productId ?: throw Util.missingProperty("productId", "productId", reader),
          quantity = quantity as String
      )
    } else {
      // On this path quantity is still null, and the synthetic constructor replaces it with "1"
      // because its mask bit is set.
      val localConstructor = constructorRef ?:
          StoreCartProduct::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      localConstructor.newInstance(
          productId ?: throw Util.missingProperty("productId", "productId", reader),
          quantity,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: StoreCartProduct?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("productId")
    stringAdapter.toJson(writer, value_.productId)
    writer.name("quantity")
    // quantity is written every time, even when it equals the default "1".
    stringAdapter.toJson(writer, value_.quantity)
    writer.endObject()
  }
}
