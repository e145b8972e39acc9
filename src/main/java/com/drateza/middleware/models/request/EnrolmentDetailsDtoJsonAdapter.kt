/*
 * Reads and writes EnrolmentDetailsDto as a JSON object through Moshi, reusing one String adapter
 * for both text fields and a Boolean adapter for the opt-in flag. fromJson collects values into
 * nullable locals while scanning keys in any order, then builds the DTO only after the object
 * closes. Because every field is required, a key given as JSON null and a key left out fail with
 * different errors.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EnrolmentDetailsDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EnrolmentDetailsDto>() {
  /**
   * The index order here fixes the branch numbers 0 to 2 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("firebaseToken", "marketingOptIn",
      "registrationType")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "firebaseToken")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "marketingOptIn")

  override fun toString(): String = "GeneratedJsonAdapter(${"EnrolmentDetailsDto"})"

  override fun fromJson(reader: JsonReader): EnrolmentDetailsDto {
    var firebaseToken: String? = null
    var marketingOptIn: Boolean? = null
    var registrationType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys and their values are skipped.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null is rejected at once with unexpectedNull, which names the field and
        // the reader path.
        0 -> firebaseToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "firebaseToken", "firebaseToken", reader)
        1 -> marketingOptIn = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "marketingOptIn", "marketingOptIn", reader)
        2 -> registrationType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "registrationType", "registrationType", reader)
      }
    }
    reader.endObject()
    // A local that is still null here means its key never appeared, which raises missingProperty.
    // If a key is repeated, its last value wins.
    return EnrolmentDetailsDto(
      firebaseToken = firebaseToken ?: throw Util.missingProperty("firebaseToken",
          "firebaseToken", reader),
      marketingOptIn = marketingOptIn ?: throw Util.missingProperty("marketingOptIn",
          "marketingOptIn", reader),
      registrationType = registrationType ?: throw Util.missingProperty("registrationType",
          "registrationType", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: EnrolmentDetailsDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("firebaseToken")
    stringAdapter.toJson(writer, value_.firebaseToken)
    writer.name("marketingOptIn")
    booleanAdapter.toJson(writer, value_.marketingOptIn)
    writer.name("registrationType")
    stringAdapter.toJson(writer, value_.registrationType)
    writer.endObject()
  }
}
