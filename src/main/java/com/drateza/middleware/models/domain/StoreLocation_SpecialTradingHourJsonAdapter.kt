/*
 * Converts StoreLocation.SpecialTradingHour to and from JSON with Moshi. Only startDate and
 * endDate are constructor arguments and are tracked in a two-bit mask. If both appeared, the
 * primary constructor is used. Otherwise a cached defaults constructor is called with the mask.
 * dayOfWeek, openingTime, closingTime and closed are mutable properties assigned after
 * construction, and only when their key was read.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StoreLocation_SpecialTradingHourJsonAdapter(moshi: Moshi) :
    JsonAdapter<StoreLocation.SpecialTradingHour>() {
  /**
   * Index order here matches the numbered branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("startDate", "endDate",
      "dayOfWeek", "openingTime", "closingTime", "closed")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "startDate")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "dayOfWeek")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "closed")

  @Volatile
  private var constructorRef: Constructor<StoreLocation.SpecialTradingHour>? = null

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("StoreLocation.SpecialTradingHour").append(')') }

  /**
   * Unknown keys are skipped; a repeated key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): StoreLocation.SpecialTradingHour {
    var startDate: String? = null
    var endDate: String? = null
    var dayOfWeek: Int? = null
    var openingTime: String? = null
    var openingTimeSet = false
    var closingTime: String? = null
    var closingTimeSet = false
    var closed: Boolean? = null
    // Only bits 0 and 1 are ever cleared, for startDate and endDate.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          startDate = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          endDate = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        // JSON null throws, so a null dayOfWeek later means the key was absent and the object's
        // own value is kept.
        2 -> dayOfWeek = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dayOfWeek",
            "dayOfWeek", reader)
        3 -> {
          openingTime = nullableStringAdapter.fromJson(reader)
          // The Set flag lets an explicit null overwrite openingTime while an absent key leaves it
          // untouched.
          openingTimeSet = true
        }
        4 -> {
          closingTime = nullableStringAdapter.fromJson(reader)
          closingTimeSet = true
        }
        5 -> closed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("closed",
            "closed", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both bits were cleared. If only startDate appears, mask is 0xfffffffe and
    // endDate takes its Kotlin default via the other branch.
    if (mask == 0xfffffffc.toInt()) {
      val result = StoreLocation.SpecialTradingHour(
          startDate = startDate,
          endDate = endDate
      )
      result.dayOfWeek = dayOfWeek ?: result.dayOfWeek
      if (openingTimeSet) {
        result.openingTime = openingTime
      }
      if (closingTimeSet) {
        result.closingTime = closingTime
      }
      result.closed = closed ?: result.closed
      return result
    }
    else {
      // Parameter list is the two strings, dayOfWeek as a primitive int, and the marker class.
      val localConstructor: Constructor<StoreLocation.SpecialTradingHour> = this.constructorRef ?:
          StoreLocation.SpecialTradingHour::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
      }
      // The mask bit left set for a missing date makes the constructor substitute its default for
      // that argument.
      val result = localConstructor.newInstance(
          startDate, // 1: startDate
          endDate, // 2: endDate
          mask, // 3: mask
          null // 4: DefaultConstructorMarker
      )
      result.dayOfWeek = dayOfWeek ?: result.dayOfWeek
      if (openingTimeSet) {
        result.openingTime = openingTime
      }
      if (closingTimeSet) {
        result.closingTime = closingTime
      }
      result.closed = closed ?: result.closed
      return result
    }
  }

  /**
   * Writes all six keys in fixed order and throws on a null object, since this adapter is not
   * wrapped with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: StoreLocation.SpecialTradingHour?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("startDate")
    nullableStringAdapter.toJson(writer, value_.startDate)
    writer.name("endDate")
    nullableStringAdapter.toJson(writer, value_.endDate)
    writer.name("dayOfWeek")
    intAdapter.toJson(writer, value_.dayOfWeek)
    writer.name("openingTime")
    nullableStringAdapter.toJson(writer, value_.openingTime)
    writer.name("closingTime")
    nullableStringAdapter.toJson(writer, value_.closingTime)
    writer.name("closed")
    booleanAdapter.toJson(writer, value_.closed)
    writer.endObject()
  }
}
