/*
 * Reads and writes an AppConfig.WishlistNowForLessAlert with two nullable strings, beginQuietTime
 * and endQuietTime, and a nullable Double, intervalHours. Parsing clears one mask bit for each key
 * read. It calls the constructor directly when all three keys were seen, and otherwise calls the
 * reflectively found default-arguments constructor, which fills in the absent ones from the class
 * defaults. That constructor is cached in a volatile field after first use. Writing emits the
 * three keys in a fixed order.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.AppConfig.WishlistNowForLessAlert
import java.lang.reflect.Constructor

public class AppConfig_WishlistNowForLessAlertJsonAdapter(moshi: Moshi) :
    JsonAdapter<WishlistNowForLessAlert>() {
  private val options: JsonReader.Options = JsonReader.Options.of("beginQuietTime", "endQuietTime",
      "intervalHours")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "beginQuietTime")

  /**
   * The boxed Double type lets a JSON null come back as null. Numbers are read as doubles, so 6
   * becomes 6.0.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "intervalHours")

  @Volatile
  private var constructorRef: Constructor<WishlistNowForLessAlert>? = null

  public override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("AppConfig.WishlistNowForLessAlert").append(')') }

  public override fun fromJson(reader: JsonReader): WishlistNowForLessAlert {
    var beginQuietTime: String? = null
    var endQuietTime: String? = null
    var intervalHours: Double? = null
    reader.beginObject()
    // Bits 0, 1 and 2 stand for beginQuietTime, endQuietTime and intervalHours.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            beginQuietTime = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            endQuietTime = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            intervalHours = nullableDoubleAdapter.fromJson(reader)
            // 0xfffffffb clears bit 2.
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 is -1 with bits 0 to 2 cleared. If only intervalHours arrives, the mask is
    // 0xfffffffb, so both quiet times take their defaults through the reflective call.
    return if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      WishlistNowForLessAlert(
          beginQuietTime = beginQuietTime,
          endQuietTime = endQuietTime,
          intervalHours = intervalHours
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (named the same as the implicit constructor)
      val localConstructor: Constructor<WishlistNowForLessAlert> = this.constructorRef ?:
          WishlistNowForLessAlert::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The types passed to getDeclaredConstructor above must match the declared constructor
      // exactly, including the boxed Double and the primitive int mask, or the lookup throws
      // NoSuchMethodException.
      localConstructor.newInstance(
          beginQuietTime,
          endQuietTime,
          intervalHours,
          mask0,
          null
      )
    }
  }

  /**
   * A null intervalHours is handed to the writer just like the strings, and the writer's
   * serializeNulls setting decides whether the key is written.
   */
  public override fun toJson(writer: JsonWriter, value_: WishlistNowForLessAlert?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("beginQuietTime")
    nullableStringAdapter.toJson(writer, value_.beginQuietTime)
    writer.name("endQuietTime")
    nullableStringAdapter.toJson(writer, value_.endQuietTime)
    writer.name("intervalHours")
    nullableDoubleAdapter.toJson(writer, value_.intervalHours)
    writer.endObject()
  }
}
