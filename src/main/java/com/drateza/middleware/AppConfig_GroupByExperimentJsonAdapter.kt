/*
 * Converts AppConfig.GroupByExperiment, a pair of non-null strings, to and from a JSON object with
 * Moshi. Both properties share one String adapter and reject JSON null. fromJson records each name
 * it sees in a bit mask. Only when both appear does it call the primary constructor; otherwise it
 * uses a cached reflective constructor that supplies defaults for what is missing.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.AppConfig.GroupByExperiment
import java.lang.reflect.Constructor

public class AppConfig_GroupByExperimentJsonAdapter(moshi: Moshi) :
    JsonAdapter<GroupByExperiment>() {
  private val options: JsonReader.Options = JsonReader.Options.of("experimentId",
      "experimentVariant")

  /**
   * One adapter serves both properties; the null checks after each read turn a JSON null into an
   * error naming the property.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "experimentId")

  @Volatile
  private var constructorRef: Constructor<GroupByExperiment>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("AppConfig.GroupByExperiment").append(')') }

  override fun fromJson(reader: JsonReader): GroupByExperiment {
    // Null here marks not yet read and is not an allowed final value; the non-null assertions
    // below run only after both were assigned.
    var experimentId: String? = null
    var experimentVariant: String? = null
    // A cleared bit marks a property that was read; set bits fall back to defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null is refused even though omitting the key is allowed, because omission
          // is covered by defaults and null is not.
          experimentId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("experimentId",
              "experimentId", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          experimentVariant = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("experimentVariant", "experimentVariant", reader)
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
    // For example, {"experimentId":"a"} clears only bit 0, giving 0xfffffffe, so control skips
    // this branch and experimentVariant takes its default through the reflective constructor.
    if (mask0 == 0xfffffffc.toInt()) {
      return GroupByExperiment(
        experimentId = experimentId!!,
        experimentVariant = experimentVariant!!
      )
    } else {
      @Suppress("UNCHECKED_CAST", "RedundantNullableReturnType")
      val localConstructor: Constructor<GroupByExperiment> = this.constructorRef ?:
          GroupByExperiment::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // In that example experimentVariant is still null, but its mask bit is set, so the
      // constructor ignores it and uses the default.
      return localConstructor.newInstance(
      experimentId,
      experimentVariant,
      mask0,
      null)
    }
  }

  /**
   * Null input throws; wrap the adapter with nullSafe() to write null.
   */
  override fun toJson(writer: JsonWriter, value: GroupByExperiment?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("experimentId")
    stringAdapter.toJson(writer, value.experimentId)

    writer.name("experimentVariant")
    stringAdapter.toJson(writer, value.experimentVariant)

    writer.endObject()
  }
}
