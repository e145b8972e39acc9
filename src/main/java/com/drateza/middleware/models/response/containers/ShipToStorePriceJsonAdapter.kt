/*
 * Reads and writes ShipToStorePrice as a JSON object with the keys price, description and
 * shipToStoreSize. fromJson finds each key's index in options and reads its value with the
 * BigDecimal or String adapter taken from the Moshi instance. Each key it sees clears one bit of
 * mask0. If all three keys appeared, it calls the constructor directly. Otherwise it passes mask0
 * to the default-argument constructor, which it looks up once by reflection and caches in
 * constructorRef.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.math.BigDecimal

class ShipToStorePriceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ShipToStorePrice>() {
  private val options: JsonReader.Options = JsonReader.Options.of("price", "description",
      "shipToStoreSize")

  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
      moshi.adapter(BigDecimal::class.java, emptySet(), "price")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  @Volatile
  private var constructorRef: Constructor<ShipToStorePrice>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ShipToStorePrice").append(')') }

  override fun fromJson(reader: JsonReader): ShipToStorePrice {
    var price: BigDecimal? = null
    var description: String? = null
    var shipToStoreSize: String? = null
    // All bits start set. Reading price, description or shipToStoreSize clears bit 0, 1 or 2, and
    // a bit left set makes the constructor use that parameter's default. A key sent as JSON null
    // still clears its bit, so null is passed instead of the default. A repeated key overwrites
    // the earlier value and leaves the mask as it was.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          price = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          shipToStoreSize = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means bits 0 to 2 are all cleared. For example, {"price":2.50} leaves 0xfffffffe,
    // so the else branch supplies the defaults for description and shipToStoreSize.
    if (mask0 == 0xfffffff8.toInt()) {
      return ShipToStorePrice(
        price = price,
        description = description,
        shipToStoreSize = shipToStoreSize
      )
    } else {
      // The constructor is looked up on first use and kept in the volatile field. Concurrent first
      // calls may each look it up, but they all store equivalent constructors. The trailing null
      // passed to newInstance fills the marker parameter.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: ShipToStorePrice::class.java.getDeclaredConstructor(
          BigDecimal::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      return localConstructor.newInstance(
          price,
          description,
          shipToStoreSize,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ShipToStorePrice?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("price")
    // Null properties go through the nullable adapters. Whether the key is then written depends on
    // the writer's serializeNulls setting.
    nullableBigDecimalAdapter.toJson(writer, value_.price)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("shipToStoreSize")
    nullableStringAdapter.toJson(writer, value_.shipToStoreSize)
    writer.endObject()
  }
}
