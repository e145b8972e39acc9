/*
 * Reads and writes PartPayInstallment as a JSON object with the keys sequence, amount and date,
 * handing each value to an adapter obtained from Moshi. fromJson records in a bitmask which keys
 * appeared. If all three appeared, it calls the constructor directly. Otherwise it calls the
 * Kotlin defaults constructor through reflection, so absent keys take their declared defaults.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
  "RemoveRedundantQualifierName",
  "UnnecessaryOptInAnnotation"
)
public class PartPayInstallmentJsonAdapter(moshi: Moshi) : JsonAdapter<PartPayInstallment>() {
  /**
   * The position of each name here is the case number that selectName returns in fromJson, so
   * reordering it would send values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sequence", "amount", "date")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(),
      "sequence")

  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter<Float?>(Float::class.javaObjectType,
      emptySet(), "amount")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "date")

  /**
   * Holds the reflective constructor, looked up on the first fromJson that lacks a key and reused
   * after that; it is volatile so other threads see the stored reference.
   */
  @Volatile
  private var constructorRef: Constructor<PartPayInstallment>? = null

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("PartPayInstallment").append(')') }

  public override fun fromJson(reader: JsonReader): PartPayInstallment? {
    var sequence: Int? = null
    var amount: Float? = null
    var date: String? = null
    // All bits start set, and each known key clears its own bit, so a set bit among the low three
    // marks an absent field.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          sequence = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          amount = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          date = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 has only the low three bits clear. Example: JSON with only amount leaves mask0 at
    // 0xfffffffd, with bits 0 and 2 set, so sequence and date get their defaults.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PartPayInstallment(
          sequence = sequence,
          amount = amount,
          date = date
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<PartPayInstallment> = this.constructorRef ?:
        PartPayInstallment::class.java.getDeclaredConstructor(Int::class.javaObjectType,
        Float::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The arguments are the three fields, then the mask telling the defaults constructor which
    // fields to replace, then null for the marker parameter.
    return localConstructor.newInstance(
        sequence,
        amount,
        date,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PartPayInstallment?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // A null field is still passed to its nullable adapter; whether the name then appears depends
    // on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("sequence")
    nullableIntAdapter.toJson(writer, value_.sequence)
    writer.name("amount")
    nullableFloatAdapter.toJson(writer, value_.amount)
    writer.name("date")
    nullableStringAdapter.toJson(writer, value_.date)
    writer.endObject()
  }
}
