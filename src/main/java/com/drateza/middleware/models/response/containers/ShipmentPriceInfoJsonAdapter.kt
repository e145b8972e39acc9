/*
 * Converts ShipmentPriceInfo to and from a JSON object with the keys listPrice, totalPrice and
 * tax. One shared Float adapter reads and writes all three. fromJson clears bit 0, 1 or 2 of mask0
 * for each key it reads. If all three are present, it calls the primary constructor. Otherwise the
 * reflective default-argument constructor, cached in constructorRef, fills in each missing value
 * with its null default.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShipmentPriceInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ShipmentPriceInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("listPrice", "totalPrice", "tax")

  /**
   * The boxed java.lang.Float type is used so the adapter can carry null.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "listPrice")

  @Volatile
  private var constructorRef: Constructor<ShipmentPriceInfo>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ShipmentPriceInfo").append(')') }

  override fun fromJson(reader: JsonReader): ShipmentPriceInfo {
    var listPrice: Float? = null
    var totalPrice: Float? = null
    var tax: Float? = null
    // Starts with every bit set, so each property not seen keeps the bit that asks for its
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          listPrice = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          totalPrice = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          tax = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // Example: {"tax":0.5,"promo":1} skips promo, leaves 0xfffffffb, and takes the else branch.
    // listPrice and totalPrice then get their null defaults. Because the defaults are null, an
    // explicit null and a missing key give the same object.
    if (mask0 == 0xfffffff8.toInt()) {
      return ShipmentPriceInfo(
        listPrice = listPrice,
        totalPrice = totalPrice,
        tax = tax
      )
    } else {
      // The boxed Float parameter types match the nullable constructor parameters. The Int carries
      // the mask, and the final null stands for the constructor marker.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: ShipmentPriceInfo::class.java.getDeclaredConstructor(
          Float::class.javaObjectType, Float::class.javaObjectType, Float::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          listPrice,
          totalPrice,
          tax,
          mask0,
          null
      )
    }
  }

  /**
   * Nulls are rejected here and must be handled by wrapping with nullSafe(). A present object
   * always writes all three keys in a fixed order.
   */
  override fun toJson(writer: JsonWriter, value_: ShipmentPriceInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("listPrice")
    nullableFloatAdapter.toJson(writer, value_.listPrice)
    writer.name("totalPrice")
    nullableFloatAdapter.toJson(writer, value_.totalPrice)
    writer.name("tax")
    nullableFloatAdapter.toJson(writer, value_.tax)
    writer.endObject()
  }
}
