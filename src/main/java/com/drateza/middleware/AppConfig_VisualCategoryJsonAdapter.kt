/*
 * Reads and writes an AppConfig.VisualCategory from a JSON object whose keys, RecommendationId and
 * ExcludedCategories, are capitalized while the Kotlin properties are not. fromJson gives each
 * parameter one bit in a mask and clears that bit when the key is read. If both keys were seen it
 * calls the constructor directly. Otherwise it calls the default-arguments constructor through a
 * cached reflective lookup, so absent parameters take their defaults. toJson writes both keys
 * under the same capitalized names.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.AppConfig.VisualCategory
import java.lang.reflect.Constructor

public class AppConfig_VisualCategoryJsonAdapter(moshi: Moshi) : JsonAdapter<VisualCategory>() {
  /**
   * Names must match exactly, so a lower-case recommendationId falls to the unknown-name branch
   * and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("RecommendationId",
      "ExcludedCategories")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "recommendationId")

  /**
   * Resolved for List<String> so the array elements are read as strings.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "excludedCategories")

  @Volatile
  private var constructorRef: Constructor<VisualCategory>? = null

  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("AppConfig.VisualCategory").append(')') }

  public override fun fromJson(reader: JsonReader): VisualCategory {
    var recommendationId: String? = null
    var excludedCategories: List<String>? = null
    reader.beginObject()
    // Bit 0 is RecommendationId and bit 1 is ExcludedCategories; both start set.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            recommendationId = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            excludedCategories = nullableListOfStringAdapter.fromJson(reader)
            // 0xfffffffd clears only bit 1.
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both low bits are clear. If only ExcludedCategories is present, the mask is
    // 0xfffffffd, so the reflective path runs and bit 0 still tells the constructor to use
    // recommendationId's default.
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      VisualCategory(
          recommendationId = recommendationId,
          excludedCategories = excludedCategories
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (named the same as the implicit constructor)
      val localConstructor: Constructor<VisualCategory> = this.constructorRef ?:
          VisualCategory::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Argument order mirrors the getDeclaredConstructor call above: the two parameters, then the
      // mask, then null for the marker.
      localConstructor.newInstance(
          recommendationId,
          excludedCategories,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: VisualCategory?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("RecommendationId")
    nullableStringAdapter.toJson(writer, value_.recommendationId)
    writer.name("ExcludedCategories")
    nullableListOfStringAdapter.toJson(writer, value_.excludedCategories)
    writer.endObject()
  }
}
