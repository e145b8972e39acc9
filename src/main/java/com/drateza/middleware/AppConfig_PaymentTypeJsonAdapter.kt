/*
 * Converts a JSON object with three optional String keys to AppConfig.PaymentType and back through
 * Moshi. Unlike the constructor-based adapters, it creates the object with the no-argument
 * constructor. It then assigns only the properties whose keys appeared, so absent keys keep
 * whatever values that constructor set.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppConfig_PaymentTypeJsonAdapter(moshi: Moshi) : JsonAdapter<AppConfig.PaymentType>() {
  private val options: JsonReader.Options = JsonReader.Options.of("warehouseMoney", "zip",
      "afterPay")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "warehouseMoney")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("AppConfig.PaymentType").append(')')
  }

  override fun fromJson(reader: JsonReader): AppConfig.PaymentType {
    var warehouseMoney: String? = null
    // Separate flags are needed because null alone cannot tell an absent key from an explicit JSON
    // null.
    var warehouseMoneySet: Boolean = false
    var zip: String? = null
    var zipSet: Boolean = false
    var afterPay: String? = null
    var afterPaySet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          warehouseMoney = nullableStringAdapter.fromJson(reader)
          warehouseMoneySet = true
        }
        1 -> {
          zip = nullableStringAdapter.fromJson(reader)
          zipSet = true
        }
        2 -> {
          afterPay = nullableStringAdapter.fromJson(reader)
          afterPaySet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The no-argument constructor supplies the starting values, and the assignments below override
    // only the keys that were supplied.
    val result = AppConfig.PaymentType()
    if (warehouseMoneySet) {
      // For example, {"zip":null} sets zipSet, so zip becomes null even if the constructor gave it
      // a value, while the other two properties stay untouched.
      result.warehouseMoney = warehouseMoney
    }
    if (zipSet) {
      result.zip = zip
    }
    if (afterPaySet) {
      result.afterPay = afterPay
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: AppConfig.PaymentType?) {
    // Null is refused rather than written; wrapping this adapter with nullSafe() makes it emit
    // JSON null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("warehouseMoney")
    // Each property is written even when null; the writer's serializeNulls setting decides whether
    // a null value appears in the output.
    nullableStringAdapter.toJson(writer, value_.warehouseMoney)
    writer.name("zip")
    nullableStringAdapter.toJson(writer, value_.zip)
    writer.name("afterPay")
    nullableStringAdapter.toJson(writer, value_.afterPay)
    writer.endObject()
  }
}
