/*
 * Converts CartInfo.Flash, which has three nullable string fields, to and from JSON with Moshi.
 * fromJson marks each key it sees in a bitmask and builds the object directly when all three
 * arrive. Otherwise it uses a cached reflective constructor that applies defaults for the missing
 * ones. toJson always writes the three keys in order.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ADAPTER TO EXTRACT OBJECT FROM A JSON
 */
class CartInfo_FlashJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CartInfo.Flash>() {

  /**
   * Looked up once on the first partial read, then reused.
   */
  @Volatile
  private var constructorRef: Constructor<CartInfo.Flash>? = null

  /**
   * The list positions correspond to the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("detailId", "type",
      "message")

  /**
   * This one adapter reads and writes all three fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "detailId")

  override fun toString(): String {
    return buildString(36) {
      append("GeneratedJsonAdapter(").append("CartInfo.Flash").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): CartInfo.Flash {
    var _reader = reader
    // Starts with every bit set; reading key i clears bit i.
    var _mask = -1
    var detailId: String? = null
    var type: String? = null
    var message: String? = null
    _reader.beginObject()
    while (_reader.hasNext()) {
      when (_reader.selectName(options)) {
        0 -> {
          detailId = nullableStringAdapter.fromJson(_reader)
          _mask = _mask and 0x1.inv()
        }
        1 -> {
          type = nullableStringAdapter.fromJson(_reader)
          _mask = _mask and 0x2.inv()
        }
        2 -> {
          message = nullableStringAdapter.fromJson(_reader)
          _mask = _mask and 0x4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    // 0xfffffff8 is -1 with the low three bits cleared. Example: if only message arrives, the mask
    // is 0xfffffffb, so detailId and type take their defaults through the reflective branch.
    if (_mask == 0xfffffff8.toInt()) {
      // Single-call constructor
      return CartInfo.Flash(
          detailId = detailId,
          type = type,
          message = message
      )
    } else {
      // The constructor parameters are the three strings, the mask and the marker type, in that
      // order.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CartInfo.Flash> = this.constructorRef ?: CartInfo.Flash::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          // DefaultConstructorMask and MoshiDefaultConstructorMarker
          Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
      return localConstructor.newInstance(
          detailId,
          type,
          message,
          _mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CartInfo.Flash?) {
    // A null object throws here unless the adapter is wrapped with nullSafe().
    if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The key order matches the options table.
    writer.beginObject()
    writer.name("detailId")
    nullableStringAdapter.toJson(writer, value_.detailId)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
