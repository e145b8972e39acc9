/*
 * Converts DyApiSession to and from a JSON object that holds only "dy". fromJson reads that key if
 * it is present and skips all others. It clears bit 0 of mask0 when it reads the key, and that bit
 * decides between the plain constructor and a cached reflective one that takes the mask.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DyApiSessionJsonAdapter(moshi: Moshi) : JsonAdapter<DyApiSession>() {
  private val options: JsonReader.Options = JsonReader.Options.of("dy")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "dy")

  @Volatile
  private var constructorRef: Constructor<DyApiSession>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("DyApiSession").append(')') }

  override fun fromJson(reader: JsonReader): DyApiSession {
    var dy: String? = null
    // Bit 0 stays set while "dy" is unread, which means its default should be used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null is kept and counts as read, unlike an absent key.
          dy = nullableStringAdapter.fromJson(reader)
          // $mask is inverted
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
    // {"dy":"x"} or {"dy":null} yields 0xfffffffe. An empty object {} leaves mask0 at -1 and takes
    // the reflective path.
    if (mask0 == 0xfffffffe.toInt()) {
      return DyApiSession(
          dy = dy
      )
    } else {
      // The constructor takes the value, the mask and a marker passed as null. It is stored in
      // constructorRef after the first lookup.
      val localConstructor: Constructor<DyApiSession> = this.constructorRef ?:
          DyApiSession::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          dy,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DyApiSession?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("dy")
    nullableStringAdapter.toJson(writer, value_.dy)
    writer.endObject()
  }
}
