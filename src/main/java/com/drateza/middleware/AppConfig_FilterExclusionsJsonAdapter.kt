/*
 * Reads and writes AppConfig.FilterExclusions, two optional lists of strings, as a JSON object
 * using Moshi. One nullable list adapter handles both properties. fromJson tracks in a bit mask
 * which names appeared, which decides between the primary constructor and a cached reflective one
 * that applies defaults. toJson writes both names every time.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AppConfig_FilterExclusionsJsonAdapter(moshi: Moshi) :
    JsonAdapter<AppConfig.FilterExclusions>() {
  private val options: JsonReader.Options = JsonReader.Options.of("excludedFilters",
      "excludedHeroFilterBaseCategoryIds")

  /**
   * Typed to allow null, so a JSON null is stored as a null list rather than rejected; both
   * properties share this adapter.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "excludedFilters")

  @Volatile
  private var constructorRef: Constructor<AppConfig.FilterExclusions>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("AppConfig.FilterExclusions").append(')') }

  override fun fromJson(reader: JsonReader): AppConfig.FilterExclusions {
    // Null here doubles as the placeholder for an absent list; the mask, not the null, tells the
    // constructor whether to apply a default.
    var excludedFilters: List<String>? = null
    var excludedHeroFilterBaseCategoryIds: List<String>? = null
    // A cleared bit marks a property that was read; set bits fall back to defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          excludedFilters = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          excludedHeroFilterBaseCategoryIds = nullableListOfStringAdapter.fromJson(reader)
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
    // 0xfffffffc means bits 0 and 1 were both cleared; an explicit "excludedFilters": null still
    // counts as present, so it reaches the primary constructor as null rather than as the default.
    if (mask0 == 0xfffffffc.toInt()) {
      return AppConfig.FilterExclusions(
        excludedFilters = excludedFilters,
        excludedHeroFilterBaseCategoryIds = excludedHeroFilterBaseCategoryIds
      )
    } else {
      @Suppress("UNCHECKED_CAST", "RedundantNullableReturnType")
      val localConstructor: Constructor<AppConfig.FilterExclusions> = this.constructorRef ?:
          AppConfig.FilterExclusions::class.java.getDeclaredConstructor(List::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      return localConstructor.newInstance(
      excludedFilters,
      excludedHeroFilterBaseCategoryIds,
      mask0,
      null)
    }
  }

  /**
   * Only the list properties may be null; a null FilterExclusions itself throws.
   */
  override fun toJson(writer: JsonWriter, value: AppConfig.FilterExclusions?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("excludedFilters")
    nullableListOfStringAdapter.toJson(writer, value.excludedFilters)

    writer.name("excludedHeroFilterBaseCategoryIds")
    nullableListOfStringAdapter.toJson(writer, value.excludedHeroFilterBaseCategoryIds)

    writer.endObject()
  }
}
