/*
 * Converts DyApiEventContext to and from a JSON object with keys device and channel. It delegates
 * device to the DyApiDevice adapter and channel to a non-null string adapter. fromJson tracks
 * which keys appeared so that an absent channel still becomes "APP", using a cached defaults
 * constructor. toJson always writes both keys.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DyApiEventContextJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DyApiEventContext>() {
  private val options: JsonReader.Options = JsonReader.Options.of("device", "channel")

  private val nullableDyApiDeviceAdapter: JsonAdapter<DyApiDevice?> =
      moshi.adapter(DyApiDevice::class.java, emptySet(), "device")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "channel")

  @Volatile
  private var constructorRef: Constructor<DyApiEventContext>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("DyApiEventContext").append(')') }

  override fun fromJson(reader: JsonReader): DyApiEventContext {
    var device: DyApiDevice? = null
    var channel: String? = null
    // Bit 0 marks device and bit 1 marks channel. Each bit is cleared once its key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          device = nullableDyApiDeviceAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // An explicit "channel": null throws rather than falling back to "APP". The default
          // applies only when the key is absent.
          channel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channel",
              "channel", reader)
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
    // 0xfffffffc means both keys were seen. For {"device":{...}} alone, mask0 is 0xfffffffe, so
    // bit 1 stays set and channel becomes "APP".
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return DyApiEventContext(
        device = device,
        channel = channel as String
      )
    }
    val localConstructor: Constructor<DyApiEventContext> = this.constructorRef ?:
        DyApiEventContext::class.java.getDeclaredConstructor(DyApiDevice::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        device,
        channel,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: DyApiEventContext?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // A null device is passed to the nullable adapter. Whether it appears in the output depends on
    // the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("device")
    nullableDyApiDeviceAdapter.toJson(writer, value_.device)
    writer.name("channel")
    stringAdapter.toJson(writer, value_.channel)
    writer.endObject()
  }
}
