/*
 * Converts DyApiChoose to and from JSON objects with the keys id, name, type and variations,
 * passing each value to a Moshi adapter resolved once in the constructor. toJson writes the four
 * keys in a fixed order. fromJson accepts the keys in any order and records which ones it saw in a
 * bitmask. It then calls the primary constructor, or the reflected default-filling constructor
 * cached in constructorRef when some keys were absent.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DyApiChooseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DyApiChoose>() {
  /**
   * The key order here sets the indexes selectName returns, so it must match branches 0 to 3 in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "type",
      "variations")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val listOfDyApiVariationAdapter: JsonAdapter<List<DyApiVariation>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DyApiVariation::class.java),
      emptySet(), "variations")

  /**
   * Looked up on the first read that lacks a key and reused afterwards; volatile so that a
   * reference stored by one thread is seen by others.
   */
  @Volatile
  private var constructorRef: Constructor<DyApiChoose>? = null

  override fun toString(): String = "GeneratedJsonAdapter(DyApiChoose)"

  override fun toJson(writer: JsonWriter, value_: DyApiChoose?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("variations")
    listOfDyApiVariationAdapter.toJson(writer, value_.variations)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): DyApiChoose {
    var id: Long? = null
    var name: String? = null
    var type: String? = null
    var variations: List<DyApiVariation>? = null
    // Each set bit marks a parameter that was not read and keeps its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          // A JSON null for variations is rejected here, while a missing key is left to the
          // default path.
          variations = listOfDyApiVariationAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("variations", "variations", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing bits 0 to 3 from -1 leaves -16, so this holds only when all four keys were read;
    // variations is then non-null, which makes the !! below hold. If name were missing, bit 1
    // would stay set and mask0 would be -14.
    if (mask0 == -16) {
      return DyApiChoose(
        id = id,
        name = name,
        type = type,
        variations = variations!!
      )
    }
    // Some parameters were missing, use the synthetic constructor that fills in defaults.
    val localConstructor: Constructor<DyApiChoose> = this.constructorRef
        ?: DyApiChoose::class.java.getDeclaredConstructor(Long::class.javaObjectType,
            String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The mask tells Kotlin's synthetic constructor which parameters take their declared defaults;
    // the trailing null fills the marker parameter.
    return localConstructor.newInstance(id, name, type, variations, mask0, null)
  }
}
