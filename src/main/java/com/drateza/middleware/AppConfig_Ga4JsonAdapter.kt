/*
 * Maps AppConfig.Ga4, which holds a single optional ValueMaps, to and from JSON with Moshi,
 * handing the nested object to the adapter Moshi supplies for ValueMaps. fromJson uses a
 * present-or-default bit mask that needs only bit 0.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.AppConfig.Ga4
import com.drateza.middleware.AppConfig.ValueMaps
import java.lang.reflect.Constructor

public class AppConfig_Ga4JsonAdapter(moshi: Moshi) : JsonAdapter<Ga4>() {
  private val options: JsonReader.Options = JsonReader.Options.of("valueMaps")

  /**
   * Nested parsing is delegated, so errors inside the valueMaps object come from this adapter.
   */
  private val nullableValueMapsAdapter: JsonAdapter<ValueMaps?> = moshi.adapter(ValueMaps::class.java,
      emptySet(), "valueMaps")

  @Volatile
  private var constructorRef: Constructor<Ga4>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("AppConfig.Ga4").append(')') }

  override fun fromJson(reader: JsonReader): Ga4 {
    var valueMaps: ValueMaps? = null
    // A cleared bit marks a property that was read; set bits fall back to defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          valueMaps = nullableValueMapsAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With one property, 0xfffffffe means valueMaps was read; an empty object {} leaves -1, so the
    // reflective constructor supplies the default for valueMaps.
    if (mask0 == 0xfffffffe.toInt()) {
      return Ga4(
        valueMaps = valueMaps
      )
    } else {
      @Suppress("UNCHECKED_CAST", "RedundantNullableReturnType")
      val localConstructor: Constructor<Ga4> = this.constructorRef ?:
          Ga4::class.java.getDeclaredConstructor(ValueMaps::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
      valueMaps,
      mask0,
      null)
    }
  }

  /**
   * valueMaps is written even when it is null, with that null handed to the nullable adapter.
   */
  override fun toJson(writer: JsonWriter, value: Ga4?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("valueMaps")
    nullableValueMapsAdapter.toJson(writer, value.valueMaps)

    writer.endObject()
  }
}
