/*
 * Converts CartInfo.CartPriceInfo to and from a JSON object with six numeric fields, using Moshi.
 * fromJson matches each key against a fixed name table and reads every value through one shared
 * Float adapter. It also records in a bitmask which keys appeared. That mask chooses between the
 * direct constructor and a cached reflective one that fills in defaults for absent keys. toJson
 * writes all six fields back in a fixed order.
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
class CartInfo_CartPriceInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CartInfo.CartPriceInfo>() {

  @Volatile
  private var constructorRef: Constructor<CartInfo.CartPriceInfo>? = null

  /**
   * selectName returns positions in this list, so the branches of the when in fromJson must follow
   * this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("subTotal", "total", "totalSaving",
      "lineSavings", "orderSavings", "balanceToPay")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(Float::class.java, emptySet(), "subTotal")

  override fun toString(): String {
    // The capacity 44 is the exact length of the returned text.
    return buildString(44) {
      append("GeneratedJsonAdapter(").append("CartInfo.CartPriceInfo").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): CartInfo.CartPriceInfo {
    var _reader = reader
    // All bits start set, and each key that is read clears its own bit. A bit that is still set
    // after the loop therefore means that key was absent.
    var _mask = -1
    var subTotal: Float = 0.0f
    var total: Float = 0.0f
    var totalSaving: Float = 0.0f
    var lineSavings: Float = 0.0f
    var orderSavings: Float = 0.0f
    var balanceToPay: Float = 0.0f
    _reader.beginObject()
    while (_reader.hasNext()) {
      when (_reader.selectName(options)) {
        0 -> {
          // A JSON null for a Float throws rather than keeping 0.0f. A repeated key overwrites the
          // earlier value and clears the same bit again.
          subTotal = floatAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("subTotal",
              "subTotal", _reader)
          _mask = _mask and 0x1.inv()
        }
        1 -> {
          total = floatAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("total", "total",
              _reader)
          _mask = _mask and 0x2.inv()
        }
        2 -> {
          totalSaving = floatAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("totalSaving",
              "totalSaving", _reader)
          _mask = _mask and 0x4.inv()
        }
        3 -> {
          lineSavings = floatAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("lineSavings",
              "lineSavings", _reader)
          _mask = _mask and 0x8.inv()
        }
        4 -> {
          orderSavings = floatAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("orderSavings",
              "orderSavings", _reader)
          _mask = _mask and 0x10.inv()
        }
        5 -> {
          balanceToPay = floatAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("balanceToPay",
              "balanceToPay", _reader)
          _mask = _mask and 0x20.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          // Unknown keys are consumed whole, including nested objects or arrays, so the loop stays
          // aligned on the next name.
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    // 0xffffffc0 is -1 with the low six bits cleared, meaning all six keys were present. Example:
    // if only subTotal and total arrive, the mask is 0xfffffffc, so the reflective branch runs.
    if (_mask == 0xffffffc0.toInt()) {
      // Single-call constructor
      return CartInfo.CartPriceInfo(
          subTotal = subTotal,
          total = total,
          totalSaving = totalSaving,
          lineSavings = lineSavings,
          orderSavings = orderSavings,
          balanceToPay = balanceToPay
      )
    } else {
      // Kotlin's default-argument constructor takes the six values plus an int mask and a marker.
      // Each set mask bit makes it use the property's default instead of the placeholder 0.0f. In
      // the example above, totalSaving through balanceToPay get their defaults.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CartInfo.CartPriceInfo> = this.constructorRef ?: CartInfo.CartPriceInfo::class.java.getDeclaredConstructor(
          Float::class.javaPrimitiveType,
          Float::class.javaPrimitiveType,
          Float::class.javaPrimitiveType,
          Float::class.javaPrimitiveType,
          Float::class.javaPrimitiveType,
          Float::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          // DefaultConstructorMask and MoshiDefaultConstructorMarker
          Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
      // The arguments follow the parameter order given to getDeclaredConstructor, and the trailing
      // null fills the marker slot.
      return localConstructor.newInstance(
          subTotal,
          total,
          totalSaving,
          lineSavings,
          orderSavings,
          balanceToPay,
          _mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CartInfo.CartPriceInfo?) {
    // Null is rejected here; callers that need to write null wrap this adapter with nullSafe().
    if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written, in the same order as the options table.
    writer.beginObject()
    writer.name("subTotal")
    floatAdapter.toJson(writer, value_.subTotal)
    writer.name("total")
    floatAdapter.toJson(writer, value_.total)
    writer.name("totalSaving")
    floatAdapter.toJson(writer, value_.totalSaving)
    writer.name("lineSavings")
    floatAdapter.toJson(writer, value_.lineSavings)
    writer.name("orderSavings")
    floatAdapter.toJson(writer, value_.orderSavings)
    writer.name("balanceToPay")
    floatAdapter.toJson(writer, value_.balanceToPay)
    writer.endObject()
  }
}
