/*
 * Converts DyApiChooseVariationsRequest to and from JSON with five nested-object keys, each
 * handled by its own Moshi adapter. Every constructor parameter is nullable and has no default.
 * fromJson therefore needs no bitmask or reflection: any key it never sees stays null.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class DyApiChooseVariationsRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DyApiChooseVariationsRequest>() {
  /**
   * The order sets the selectName indexes 0 to 4 used in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user", "session", "context",
      "selector", "options")

  private val nullableDyApiUserAdapter: JsonAdapter<DyApiUser?> = moshi.adapter(DyApiUser::class.java,
      emptySet(), "user")

  private val nullableDyApiSessionAdapter: JsonAdapter<DyApiSession?> =
      moshi.adapter(DyApiSession::class.java, emptySet(), "session")

  private val nullableDyApiChooseContextAdapter: JsonAdapter<DyApiChooseContext?> =
      moshi.adapter(DyApiChooseContext::class.java, emptySet(), "context")

  private val nullableDyApiSelectorAdapter: JsonAdapter<DyApiSelector?> =
      moshi.adapter(DyApiSelector::class.java, emptySet(), "selector")

  private val nullableDyApiOptionsAdapter: JsonAdapter<DyApiOptions?> =
      moshi.adapter(DyApiOptions::class.java, emptySet(), "options")

  override fun toString(): String = "GeneratedJsonAdapter(DyApiChooseVariationsRequest)"

  override fun toJson(writer: JsonWriter, value_: DyApiChooseVariationsRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each name is written even when its value is null; whether a null pair reaches the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("user")
    nullableDyApiUserAdapter.toJson(writer, value_.user)
    writer.name("session")
    nullableDyApiSessionAdapter.toJson(writer, value_.session)
    writer.name("context")
    nullableDyApiChooseContextAdapter.toJson(writer, value_.context)
    writer.name("selector")
    nullableDyApiSelectorAdapter.toJson(writer, value_.selector)
    writer.name("options")
    nullableDyApiOptionsAdapter.toJson(writer, value_.options)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): DyApiChooseVariationsRequest {
    var user: DyApiUser? = null
    var session: DyApiSession? = null
    var context: DyApiChooseContext? = null
    var selector: DyApiSelector? = null
    var options: DyApiOptions? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // The local options variable shadows the field, so the key table must be reached through
      // this.options.
      when (reader.selectName(this.options)) {
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        0 -> user = nullableDyApiUserAdapter.fromJson(reader)
        1 -> session = nullableDyApiSessionAdapter.fromJson(reader)
        2 -> context = nullableDyApiChooseContextAdapter.fromJson(reader)
        3 -> selector = nullableDyApiSelectorAdapter.fromJson(reader)
        4 -> options = nullableDyApiOptionsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including any nested object or array, so reading
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No presence check is made, so an empty JSON object yields a request with all five parts
    // null.
    return DyApiChooseVariationsRequest(
      user = user,
      session = session,
      context = context,
      selector = selector,
      options = options
    )
  }
}
