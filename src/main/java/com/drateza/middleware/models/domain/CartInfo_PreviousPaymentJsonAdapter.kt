/*
 * Converts CartInfo.PreviousPayment, which has a single nullable responseText, to and from JSON
 * with Moshi. fromJson reads that one key, skips all others, and records whether it appeared. If
 * it did not appear, a cached default-argument constructor gives responseText its declared
 * default; toJson writes the one field.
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
class CartInfo_PreviousPaymentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CartInfo.PreviousPayment>() {

  /**
   * Set on the first read that lacks responseText and reused afterwards.
   */
  @Volatile
  private var constructorRef: Constructor<CartInfo.PreviousPayment>? = null

  /**
   * selectName returns 0 for "responseText" and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("responseText")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "responseText")

  override fun toString(): String {
    return buildString(46) {
      append("GeneratedJsonAdapter(").append("CartInfo.PreviousPayment").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): CartInfo.PreviousPayment {
    var _reader = reader
    // -1 means responseText has not been seen yet.
    var _mask = -1
    var responseText: String? = null
    _reader.beginObject()
    while (_reader.hasNext()) {
      when (_reader.selectName(options)) {
        0 -> {
          responseText = nullableStringAdapter.fromJson(_reader)
          // With one field, assigning the cleared value directly gives the same result as clearing
          // bit 0. A repeated key reassigns the value and leaves the mask unchanged.
          _mask = 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    // If responseText never appeared, the mask stays -1. Bit 0 is then still set, and the
    // reflective branch gives responseText its default.
    if (_mask == 0xfffffffe.toInt()) {
      // Single-call constructor
      return CartInfo.PreviousPayment(
          responseText = responseText
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CartInfo.PreviousPayment> = this.constructorRef ?: CartInfo.PreviousPayment::class.java.getDeclaredConstructor(
          String::class.java,
          Int::class.javaPrimitiveType,
          // DefaultConstructorMask and MoshiDefaultConstructorMarker
          Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
      // The arguments are the value, the mask and null for the marker slot.
      return localConstructor.newInstance(
          responseText,
          _mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CartInfo.PreviousPayment?) {
    // Null is rejected unless the adapter is wrapped with nullSafe().
    if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("responseText")
    nullableStringAdapter.toJson(writer, value_.responseText)
    writer.endObject()
  }
}
