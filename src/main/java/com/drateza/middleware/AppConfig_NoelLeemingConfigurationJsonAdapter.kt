/*
 * Reads and writes a nested AppConfig configuration of three nullable Float fields through Moshi.
 * All three keys share one Float? adapter. fromJson tracks which keys are present in a three-bit
 * mask. It then chooses between the primary constructor and a reflectively found defaults
 * constructor, caching the latter for later calls. toJson emits the three keys in the same order
 * as the options list.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppConfig_NoelLeemingConfigurationJsonAdapter(moshi: Moshi) :
    JsonAdapter<AppConfig.NoelLeemingConfiguration>() {
  /**
   * Index order here fixes bits 1, 2 and 4 in fromJson; every key is read as Float, so an integral
   * JSON number such as 5 becomes 5.0f.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("flyBuysEarnRatio",
      "lowStockThreshold", "pdpGoesWithCategoryProductMinCount")

  /**
   * One boxed Float adapter serves all three fields because they share a type; boxing lets JSON
   * null come back as null.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "flyBuysEarnRatio")

  @Volatile
  private var constructorRef: Constructor<AppConfig.NoelLeemingConfiguration>? = null

  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("AppConfig.NoelLeemingConfiguration").append(')')
  }

  override fun fromJson(reader: JsonReader): AppConfig.NoelLeemingConfiguration {
    var flyBuysEarnRatio: Float? = null
    var lowStockThreshold: Float? = null
    var pdpGoesWithCategoryProductMinCount: Float? = null
    // -1 marks all three fields absent until their keys are read.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          flyBuysEarnRatio = nullableFloatAdapter.fromJson(reader)
          mask = mask and (1.inv())
        }
        1 -> {
          lowStockThreshold = nullableFloatAdapter.fromJson(reader)
          mask = mask and (2.inv())
        }
        2 -> {
          pdpGoesWithCategoryProductMinCount = nullableFloatAdapter.fromJson(reader)
          mask = mask and (4.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -8 equals -1 with bits 0 to 2 cleared. For example, if only lowStockThreshold is present,
    // the mask is -1 and ~2 = -3, so the other two fields take their defaults through reflection.
    if (mask == -8) {
      // All parameters with defaults are set.
      return AppConfig.NoelLeemingConfiguration(flyBuysEarnRatio, lowStockThreshold,
          pdpGoesWithCategoryProductMinCount)
    }
    // Reflectively invoke the synthetic defaults constructor.
    var localConstructor: Constructor<AppConfig.NoelLeemingConfiguration>? = constructorRef
    if (localConstructor == null) {
      // The three boxed Float types must match the nullable Float constructor parameters exactly,
      // or getDeclaredConstructor throws NoSuchMethodException.
      val constructorParameterTypes = arrayOf(
              Float::class.javaObjectType, Float::class.javaObjectType,
              Float::class.javaObjectType, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
      localConstructor = AppConfig.NoelLeemingConfiguration::class.java.getDeclaredConstructor(*constructorParameterTypes)
          .also { constructorRef = it }
    }
    // For each absent key the null passed here is replaced, because the mask tells the defaults
    // constructor which positions to default.
    return localConstructor.newInstance(flyBuysEarnRatio, lowStockThreshold,
        pdpGoesWithCategoryProductMinCount, mask, null)
  }

  override fun toJson(writer: JsonWriter, value_: AppConfig.NoelLeemingConfiguration?) {
    // Null is refused rather than written; nullSafe() is the way to allow a null value.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("flyBuysEarnRatio")
    nullableFloatAdapter.toJson(writer, value_.flyBuysEarnRatio)
    writer.name("lowStockThreshold")
    nullableFloatAdapter.toJson(writer, value_.lowStockThreshold)
    writer.name("pdpGoesWithCategoryProductMinCount")
    nullableFloatAdapter.toJson(writer, value_.pdpGoesWithCategoryProductMinCount)
    writer.endObject()
  }
}
