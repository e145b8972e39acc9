/*
 * Converts AppConfig.FieldValidations, a set of eleven integer length limits, to and from a JSON
 * object with Moshi. One primitive-int adapter reads and writes every property. The options table
 * maps each JSON name to the index that the fromJson switch uses. fromJson records in a bit mask
 * which properties appeared. It calls the primary constructor only when all eleven were present,
 * and otherwise uses a cached reflective constructor that fills the missing ones from the class
 * defaults, while toJson writes all eleven names in the same order as the options table.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AppConfig_FieldValidationsJsonAdapter(moshi: Moshi) :
    JsonAdapter<AppConfig.FieldValidations>() {
  /**
   * The order of these names fixes the index selectName returns, from 0 for maxBuildingLength to
   * 10 for maxSuburbLength, so inserting or reordering a name means renumbering both the when
   * branches and their mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("maxBuildingLength",
      "maxCityLength", "maxCompanyNameLength", "maxContactNumberLength", "maxEmailLength",
      "maxFirstNameLength", "maxLastNameLength", "maxNameLength", "maxPostCodeLength",
      "maxStreetLength", "maxSuburbLength")

  /**
   * Requested for the primitive int type; the name argument only identifies the property for this
   * lookup, and the same adapter serves all eleven fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "maxBuildingLength")

  @Volatile
  private var constructorRef: Constructor<AppConfig.FieldValidations>? = null

  /**
   * Capacity 48 is the exact length of the result: 21 characters of prefix, 26 of the class name
   * and one closing parenthesis.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("AppConfig.FieldValidations").append(')') }

  override fun fromJson(reader: JsonReader): AppConfig.FieldValidations {
    // The zero starting values are placeholders: an unread property keeps its mask bit set, so the
    // constructor used below ignores the zero and applies its default instead.
    var maxBuildingLength: Int? = 0
    var maxCityLength: Int? = 0
    var maxCompanyNameLength: Int? = 0
    var maxContactNumberLength: Int? = 0
    var maxEmailLength: Int? = 0
    var maxFirstNameLength: Int? = 0
    var maxLastNameLength: Int? = 0
    var maxNameLength: Int? = 0
    var maxPostCodeLength: Int? = 0
    var maxStreetLength: Int? = 0
    var maxSuburbLength: Int? = 0
    // A cleared bit marks a property that was read; set bits fall back to defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for this non-null limit is rejected with an error naming the property; if
          // a name repeats, the later value wins and the bit just stays cleared.
          maxBuildingLength = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxBuildingLength", "maxBuildingLength", reader)
          // Clears bit 0; each later branch clears the next bit, up to bit 10 for maxSuburbLength.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          maxCityLength = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxCityLength", "maxCityLength", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          maxCompanyNameLength = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxCompanyNameLength", "maxCompanyNameLength", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          maxContactNumberLength = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxContactNumberLength", "maxContactNumberLength", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          maxEmailLength = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxEmailLength", "maxEmailLength", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          maxFirstNameLength = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxFirstNameLength", "maxFirstNameLength", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          maxLastNameLength = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxLastNameLength", "maxLastNameLength", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          maxNameLength = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxNameLength", "maxNameLength", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          maxPostCodeLength = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxPostCodeLength", "maxPostCodeLength", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          maxStreetLength = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxStreetLength", "maxStreetLength", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          maxSuburbLength = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxSuburbLength", "maxSuburbLength", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff800 has exactly the low eleven bits cleared, so it matches only when every property
    // was read; JSON with just maxCityLength and maxEmailLength, for example, leaves 0xffffffed
    // and takes the reflective path.
    if (mask0 == 0xfffff800.toInt()) {
      // Every local was assigned from JSON on this path, so the non-null assertions hold and no
      // reflection is needed.
      return AppConfig.FieldValidations(
        maxBuildingLength = maxBuildingLength!!,
        maxCityLength = maxCityLength!!,
        maxCompanyNameLength = maxCompanyNameLength!!,
        maxContactNumberLength = maxContactNumberLength!!,
        maxEmailLength = maxEmailLength!!,
        maxFirstNameLength = maxFirstNameLength!!,
        maxLastNameLength = maxLastNameLength!!,
        maxNameLength = maxNameLength!!,
        maxPostCodeLength = maxPostCodeLength!!,
        maxStreetLength = maxStreetLength!!,
        maxSuburbLength = maxSuburbLength!!
      )
    } else {
      // The signature is eleven ints, the int mask and the default-constructor marker, which is
      // the extra constructor Kotlin provides only when a class declares default arguments, so
      // this lookup depends on FieldValidations keeping its defaults.
      @Suppress("UNCHECKED_CAST", "RedundantNullableReturnType")
      val localConstructor: Constructor<AppConfig.FieldValidations> = this.constructorRef ?:
          AppConfig.FieldValidations::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // Passing mask0 makes each set bit select the default, so if maxBuildingLength was absent,
      // bit 0 is set and its placeholder zero is discarded; the final null fills the marker slot.
      return localConstructor.newInstance(
      maxBuildingLength,
      maxCityLength,
      maxCompanyNameLength,
      maxContactNumberLength,
      maxEmailLength,
      maxFirstNameLength,
      maxLastNameLength,
      maxNameLength,
      maxPostCodeLength,
      maxStreetLength,
      maxSuburbLength,
      mask0,
      null)
    }
  }

  /**
   * Rejects a null object outright; a caller that needs to write null must wrap this adapter with
   * nullSafe(), as the message says.
   */
  override fun toJson(writer: JsonWriter, value: AppConfig.FieldValidations?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Every property is written, whether or not it equals its default, in the same order as the
    // options table.
    writer.beginObject()
    writer.name("maxBuildingLength")
    intAdapter.toJson(writer, value.maxBuildingLength)

    writer.name("maxCityLength")
    intAdapter.toJson(writer, value.maxCityLength)

    writer.name("maxCompanyNameLength")
    intAdapter.toJson(writer, value.maxCompanyNameLength)

    writer.name("maxContactNumberLength")
    intAdapter.toJson(writer, value.maxContactNumberLength)

    writer.name("maxEmailLength")
    intAdapter.toJson(writer, value.maxEmailLength)

    writer.name("maxFirstNameLength")
    intAdapter.toJson(writer, value.maxFirstNameLength)

    writer.name("maxLastNameLength")
    intAdapter.toJson(writer, value.maxLastNameLength)

    writer.name("maxNameLength")
    intAdapter.toJson(writer, value.maxNameLength)

    writer.name("maxPostCodeLength")
    intAdapter.toJson(writer, value.maxPostCodeLength)

    writer.name("maxStreetLength")
    intAdapter.toJson(writer, value.maxStreetLength)

    writer.name("maxSuburbLength")
    intAdapter.toJson(writer, value.maxSuburbLength)

    writer.endObject()
  }
}
