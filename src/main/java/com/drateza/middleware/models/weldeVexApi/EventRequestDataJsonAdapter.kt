/*
 * Converts EventRequestData to and from a JSON object with keys "context" and "events", and hands
 * each value to a Moshi adapter obtained at construction. Both properties are non-null and have no
 * defaults, so fromJson needs no bitmask or reflective constructor. It throws on an explicit JSON
 * null for either key and, once the object ends, on any key that never appeared. Unknown keys are
 * skipped, and a repeated key keeps its last value.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EventRequestDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EventRequestData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("context", "events")

  private val dyApiEventContextAdapter: JsonAdapter<DyApiEventContext> =
      moshi.adapter(DyApiEventContext::class.java, emptySet(), "context")

  private val dyApiEventAdapter: JsonAdapter<DyApiEvent> = moshi.adapter(DyApiEvent::class.java,
      emptySet(), "events")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("EventRequestData").append(')') }

  override fun fromJson(reader: JsonReader): EventRequestData {
    var context: DyApiEventContext? = null
    var events: DyApiEvent? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // This throws when the value is literally null, which is a separate error from the
        // missingProperty raised below when the key is absent.
        0 -> context = dyApiEventContextAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("context", "context", reader)
        1 -> events = dyApiEventAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("events", "events", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"context":{...}} alone reaches this point with events still null, so
    // missingProperty for "events" is thrown.
    return EventRequestData(
        context = context ?: throw Util.missingProperty("context", "context", reader),
        events = events ?: throw Util.missingProperty("events", "events", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: EventRequestData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("context")
    dyApiEventContextAdapter.toJson(writer, value_.context)
    writer.name("events")
    dyApiEventAdapter.toJson(writer, value_.events)
    writer.endObject()
  }
}
