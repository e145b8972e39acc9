/*
 * Converts ColorFacet to and from JSON with one shared nullable string adapter for both
 * properties. fromJson notes which keys appeared in a bit mask and uses it to choose between two
 * constructors. toJson always writes both keys in a fixed order.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.AppConfig.ColorFacet
import java.lang.reflect.Constructor

class AppConfig_ColorFacetJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ColorFacet>() {
  /**
   * Index order sets the branch numbers and mask bits in fromJson: color is 0 with bit 0x1, and
   * image is 1 with bit 0x2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("color", "image")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "color")

  @Volatile
  private var constructorRef: Constructor<ColorFacet>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("AppConfig.ColorFacet").append(')') }

  override fun fromJson(reader: JsonReader): ColorFacet {
    var localColor: String? = null
    var localImage: String? = null
    // All bits start set, and each key read clears its bit, so a bit still set means the key was
    // absent. An explicit JSON null still clears it.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            localColor = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x1.inv()
        }
        1 -> {
            localImage = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This equals ~0x3 only when both keys were read. For {"color":"red"} the mask ends as
    // 0xfffffffe, so bit 0x2 stays set and the other branch runs.
    if (mask0 == 0xfffffffc.toInt()) {
      return ColorFacet(
        localColor,
        localImage
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ColorFacet> = this.constructorRef ?:
          ColorFacet::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The Kotlin default-arguments constructor uses the declared default for every parameter
      // whose mask bit is still set.
      return localConstructor.newInstance(
          localColor,
          localImage,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ColorFacet?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("color")
    nullableStringAdapter.toJson(writer, value_.color)
    writer.name("image")
    nullableStringAdapter.toJson(writer, value_.image)
    writer.endObject()
  }
}
