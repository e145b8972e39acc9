/*
 * Converts Coupon to and from JSON with Moshi by matching keys against a fixed option list,
 * handing each value to a String or Boolean adapter and recording in a bitmask which keys
 * appeared. fromJson builds the Coupon directly when every key was seen. Otherwise it calls, by
 * reflection, the Kotlin constructor that fills in defaults for the missing ones. toJson always
 * writes all six keys.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CouponJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Coupon>() {
  /**
   * The index of each name here is what selectName returns, so this order must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("couponItemId", "couponCode", "status",
      "valid", "effectiveDateTime", "expiryDateTime")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "couponItemId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
      "valid")

  @Volatile
  private var constructorRef: Constructor<Coupon>? = null

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Coupon").append(')') }

  override fun fromJson(reader: JsonReader): Coupon? {
    var valid: Boolean? = false
    var couponItemId: String? = null
    var couponCode: String? = null
    var status: String? = null
    var couponValidStartTime: String? = null
    var couponValidEndTime: String? = null
    // Starts with all bits set, and bit n is cleared when option n is read, so a bit still set
    // later means that parameter should take its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          couponItemId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          couponCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // valid is non-null in Coupon, so an explicit JSON null fails with an exception instead
          // of being stored.
          valid = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("valid", "valid", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          couponValidStartTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          couponValidEndTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All six low bits cleared gives 0xffffffc0, meaning every key was present and the plain
    // constructor can be used.
    return if (mask0 == 0xffffffc0.toInt()) {
      Coupon(
        couponItemId = couponItemId,
        couponCode = couponCode,
        status = status,
        valid = valid!!,
        couponValidStartTime = couponValidStartTime,
        couponValidEndTime = couponValidEndTime
      )
    } else {
      // Example: with only couponCode and valid in the JSON, mask0 is 0xfffffff5, so bits 0, 2, 4
      // and 5 stay set and this constructor substitutes the null defaults for those four fields.
      val localConstructor = this.constructorRef ?:
          Coupon::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(
        couponItemId,
        couponCode,
        status,
        valid,
        couponValidStartTime,
        couponValidEndTime,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Coupon?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("couponItemId")
    nullableStringAdapter.toJson(writer, value_.couponItemId)
    writer.name("couponCode")
    nullableStringAdapter.toJson(writer, value_.couponCode)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("valid")
    booleanAdapter.toJson(writer, value_.valid)
    writer.name("effectiveDateTime")
    nullableStringAdapter.toJson(writer, value_.couponValidStartTime)
    writer.name("expiryDateTime")
    nullableStringAdapter.toJson(writer, value_.couponValidEndTime)
    writer.endObject()
  }
}
