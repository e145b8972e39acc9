/*
 * Reads and writes an AppConfig.SfmcConfig as a flat JSON object with five nullable string keys.
 * fromJson walks the object once, keeping each recognized value in a local and flagging that its
 * key was seen. It then builds the object with its no-argument constructor and assigns only the
 * flagged properties. toJson writes the same five keys in a fixed order through one shared string
 * adapter.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.drateza.middleware.AppConfig.SfmcConfig

public class AppConfig_SfmcConfigJsonAdapter(moshi: Moshi) : JsonAdapter<SfmcConfig>() {
  /**
   * The index of each name here is what selectName returns, so this order must match the when
   * branches in fromJson: applicationId is 0 and mId is 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("applicationId", "accessToken",
      "firebaseSenderId", "serverUrl", "mId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "applicationId")

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("AppConfig.SfmcConfig").append(')') }

  public override fun fromJson(reader: JsonReader): SfmcConfig {
    var applicationId: String? = null
    var accessToken: String? = null
    var firebaseSenderId: String? = null
    var serverUrl: String? = null
    var mId: String? = null
    // The _set flags tell a missing key apart from a key whose value is null. Both leave the local
    // null, but only a key that was present is copied onto the result.
    var applicationId_set = false
    var accessToken_set = false
    var firebaseSenderId_set = false
    var serverUrl_set = false
    var mId_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            applicationId = nullableStringAdapter.fromJson(reader)
            applicationId_set = true
        }
        1 -> {
            accessToken = nullableStringAdapter.fromJson(reader)
            accessToken_set = true
        }
        2 -> {
            firebaseSenderId = nullableStringAdapter.fromJson(reader)
            firebaseSenderId_set = true
        }
        3 -> {
            serverUrl = nullableStringAdapter.fromJson(reader)
            serverUrl_set = true
        }
        4 -> {
            mId = nullableStringAdapter.fromJson(reader)
            mId_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Starting from the no-argument instance keeps that constructor's value for any key absent
    // from the JSON, while an explicit null still overwrites it. For example, {"mId":null} changes
    // only mId.
    val result = SfmcConfig()
    if (applicationId_set) {
      result.applicationId = applicationId
    }
    if (accessToken_set) {
      result.accessToken = accessToken
    }
    if (firebaseSenderId_set) {
      result.firebaseSenderId = firebaseSenderId
    }
    if (serverUrl_set) {
      result.serverUrl = serverUrl
    }
    if (mId_set) {
      result.mId = mId
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: SfmcConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is passed to the writer even when its value is null. Whether a null key actually
    // appears in the output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("applicationId")
    nullableStringAdapter.toJson(writer, value_.applicationId)
    writer.name("accessToken")
    nullableStringAdapter.toJson(writer, value_.accessToken)
    writer.name("firebaseSenderId")
    nullableStringAdapter.toJson(writer, value_.firebaseSenderId)
    writer.name("serverUrl")
    nullableStringAdapter.toJson(writer, value_.serverUrl)
    writer.name("mId")
    nullableStringAdapter.toJson(writer, value_.mId)
    writer.endObject()
  }
}
