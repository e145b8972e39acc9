/*
 * Converts ReviewUser to and from JSON, using one shared String adapter for both fields. Neither
 * property has a default, so unlike the other adapters here it needs no mask or reflective
 * constructor and calls the primary constructor directly.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ReviewUserJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ReviewUser>() {
  private val options: JsonReader.Options = JsonReader.Options.of("nickName", "userEmail")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "nickname")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ReviewUser").append(')')
  }

  override fun fromJson(reader: JsonReader): ReviewUser {
    var nickname: String? = null
    var email: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // Error messages name both the Kotlin property and its JSON key, because the two differ
          // in case or wording.
          nickname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nickname",
              "nickName", reader)
        }
        1 -> {
          email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "userEmail",
              reader)
        }
      }
    }
    reader.endObject()
    // A missing key throws only here, after endObject, so the whole object is read first.
    return ReviewUser(
        nickname = nickname ?: throw Util.missingProperty("nickname", "nickName", reader),
        email = email ?: throw Util.missingProperty("email", "userEmail", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ReviewUser?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("nickName")
    stringAdapter.toJson(writer, value.nickname)
    writer.name("userEmail")
    stringAdapter.toJson(writer, value.email)
    writer.endObject()
  }
}
