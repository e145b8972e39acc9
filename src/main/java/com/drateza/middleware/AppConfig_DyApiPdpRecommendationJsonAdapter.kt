/*
 * Converts DyApiPdpRecommendation, an object with four optional string keys, to and from JSON.
 * fromJson reads the keys in any order, ignores unknown ones and tracks which were present in a
 * mask. With all four present it calls the primary constructor directly; otherwise the cached
 * default-arguments constructor fills in the missing ones. toJson writes the four keys in a fixed
 * order.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.AppConfig.DyApiPdpRecommendation
import java.lang.reflect.Constructor

class AppConfig_DyApiPdpRecommendationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DyApiPdpRecommendation>() {
  /**
   * Indices 0 to 3 map to mask bits 0x1, 0x2, 0x4 and 0x8 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("campaignName", "groupName",
      "label", "source")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "campaignName")

  @Volatile
  private var constructorRef: Constructor<DyApiPdpRecommendation>? = null

  /**
   * 54 is exactly the length of the resulting string.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("AppConfig.DyApiPdpRecommendation").append(')') }

  override fun fromJson(reader: JsonReader): DyApiPdpRecommendation {
    var localCampaignName: String? = null
    var localGroupName: String? = null
    var localLabel: String? = null
    var localSource: String? = null
    // A set bit means that key has not been read yet. A JSON null value still clears its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            localCampaignName = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x1.inv()
        }
        1 -> {
            localGroupName = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x2.inv()
        }
        2 -> {
            localLabel = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x4.inv()
        }
        3 -> {
            localSource = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means bits 0x1 to 0x8 are all clear. For {"label":"x","source":"y"} the mask is
    // 0xfffffff3, so campaignName and groupName fall back to their defaults.
    if (mask0 == 0xfffffff0.toInt()) {
      return DyApiPdpRecommendation(
        localCampaignName,
        localGroupName,
        localLabel,
        localSource
      )
    } else {
      // Looked up once and then kept in constructorRef. The trailing int is the mask and the null
      // fills the marker parameter of Kotlin's default-arguments constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<DyApiPdpRecommendation> = this.constructorRef ?:
          DyApiPdpRecommendation::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      return localConstructor.newInstance(
          localCampaignName,
          localGroupName,
          localLabel,
          localSource,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * A null argument throws instead of writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: DyApiPdpRecommendation?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("campaignName")
    nullableStringAdapter.toJson(writer, value_.campaignName)
    writer.name("groupName")
    nullableStringAdapter.toJson(writer, value_.groupName)
    writer.name("label")
    nullableStringAdapter.toJson(writer, value_.label)
    writer.name("source")
    nullableStringAdapter.toJson(writer, value_.source)
    writer.endObject()
  }
}
