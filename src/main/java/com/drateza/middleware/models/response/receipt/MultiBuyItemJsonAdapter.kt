/*
 * Reads and writes MultiBuyItem as a JSON object with the keys price, kitId, docketPrice and
 * quantity. fromJson fills local variables as keys arrive and marks each seen key by clearing a
 * bit in mask0. It builds the item directly when all four keys were seen, and through the
 * reflective default-argument constructor otherwise. toJson emits all four keys in a fixed order.
 */
package com.drateza.middleware.models.response.receipt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MultiBuyItemJsonAdapter(moshi: Moshi) : JsonAdapter<MultiBuyItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("price", "kitId", "docketPrice",
      "quantity")

  /**
   * One Double adapter is shared by price, kitId and docketPrice.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "price")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "quantity")

  @Volatile
  private var constructorRef: Constructor<MultiBuyItem>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("MultiBuyItem").append(')') }

  override fun fromJson(reader: JsonReader): MultiBuyItem? {
    var price: Double? = null
    var kitId: Double? = null
    var docketPrice: Double? = null
    var quantity: Int? = null
    // Bits 0 to 3 follow the option order; a cleared bit means the key was read, even if its value
    // was JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          price = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          kitId = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          docketPrice = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          quantity = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means all four low bits are cleared; e.g. JSON without "quantity" leaves bit 3
    // set (0xfffffff8), so the reflective path runs and quantity falls back to its default null.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly.
      return MultiBuyItem(
          price = price,
          kitId = kitId,
          docketPrice = docketPrice,
          quantity = quantity)
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor: Constructor<MultiBuyItem> = this.constructorRef ?:
          MultiBuyItem::class.java.getDeclaredConstructor(Double::class.javaObjectType,
          Double::class.javaObjectType, Double::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
              it }
      // The constructor takes the four properties, the mask and a null marker, and replaces each
      // argument whose mask bit is set with its default. It is cached in constructorRef after the
      // first lookup.
      return localConstructor.newInstance(
          price,
          kitId,
          docketPrice,
          quantity,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: MultiBuyItem?) {
    // A null item is rejected rather than written as JSON null; wrapping the adapter with nullSafe
    // handles null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("price")
    nullableDoubleAdapter.toJson(writer, value_.price)
    writer.name("kitId")
    nullableDoubleAdapter.toJson(writer, value_.kitId)
    writer.name("docketPrice")
    nullableDoubleAdapter.toJson(writer, value_.docketPrice)
    writer.name("quantity")
    nullableIntAdapter.toJson(writer, value_.quantity)
    writer.endObject()
  }
}
