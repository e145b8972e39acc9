/*
 * Converts ShipToStorePricesContainer to and from a JSON object whose only recognised key is
 * prices. Its value is an array that the adapter for ArrayList<ShipToStorePrice> reads and writes,
 * and each element goes through whatever ShipToStorePrice adapter Moshi supplies. Any other key is
 * skipped. If prices is missing, the object is built through the cached default-argument
 * constructor instead of the primary one.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShipToStorePricesContainerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ShipToStorePricesContainer>() {
  private val options: JsonReader.Options = JsonReader.Options.of("prices")

  private val nullableArrayListOfShipToStorePriceAdapter:
      JsonAdapter<ArrayList<ShipToStorePrice>?> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java,
      ShipToStorePrice::class.java), emptySet(), "prices")

  @Volatile
  private var constructorRef: Constructor<ShipToStorePricesContainer>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("ShipToStorePricesContainer").append(')') }

  override fun fromJson(reader: JsonReader): ShipToStorePricesContainer {
    var prices: ArrayList<ShipToStorePrice>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          prices = nullableArrayListOfShipToStorePriceAdapter.fromJson(reader)
          // This sets the bit-0-cleared value outright. With only one property, that equals -1 and
          // 0xfffffffe, and a repeated key gives the same result.
          mask0 = 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    // True only when prices appeared, even as null. Without the key, mask0 stays -1, bit 0 stays
    // set, and the declared default of null is used.
    if (mask0 == 0xfffffffe.toInt()) {
      return ShipToStorePricesContainer(
        prices = prices
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorRef ?: ShipToStorePricesContainer::class.java.getDeclaredConstructor(ArrayList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorRef = it }
      return localConstructor.newInstance(
          prices,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ShipToStorePricesContainer?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("prices")
    // A null list is passed to the nullable adapter and does not cause an exception.
    nullableArrayListOfShipToStorePriceAdapter.toJson(writer, value_.prices)
    writer.endObject()
  }
}
