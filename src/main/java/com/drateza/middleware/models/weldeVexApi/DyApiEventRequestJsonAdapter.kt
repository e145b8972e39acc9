/*
 * Converts DyApiEventRequest to and from JSON with keys "user", "session", "context" and "events".
 * Each value is handled by an adapter from the Moshi instance. events is read as a parameterized
 * List of DyApiEvent, so each element goes through whatever DyApiEvent adapter Moshi resolves.
 * fromJson records in mask0 which of the three nullable, defaulted fields appeared, requires
 * events, and picks the direct or reflective constructor. toJson writes all four keys in order.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DyApiEventRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DyApiEventRequest>() {
  /**
   * Indices 0 to 3 from selectName follow this order and must match the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user", "session", "context",
      "events")

  private val nullableDyApiUserAdapter: JsonAdapter<DyApiUser?> =
      moshi.adapter(DyApiUser::class.java, emptySet(), "user")

  private val nullableDyApiSessionAdapter: JsonAdapter<DyApiSession?> =
      moshi.adapter(DyApiSession::class.java, emptySet(), "session")

  private val nullableDyApiEventContextAdapter: JsonAdapter<DyApiEventContext?> =
      moshi.adapter(DyApiEventContext::class.java, emptySet(), "context")

  private val listOfDyApiEventAdapter: JsonAdapter<List<DyApiEvent>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DyApiEvent::class.java), emptySet(),
      "events")

  @Volatile
  private var constructorRef: Constructor<DyApiEventRequest>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("DyApiEventRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): DyApiEventRequest {
    var user: DyApiUser? = null
    var session: DyApiSession? = null
    var context: DyApiEventContext? = null
    var events: List<DyApiEvent>? = null
    // Bits 0, 1 and 2 stand for user, session and context, the first three constructor parameters;
    // events has no default, so it has no bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          user = nullableDyApiUserAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          session = nullableDyApiSessionAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          context = nullableDyApiEventContextAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        // A null from the list adapter, meaning a JSON null, throws immediately rather than
        // defaulting.
        3 -> events = listOfDyApiEventAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("events", "events", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means bits 0 to 2 are all cleared. Example: a body with only "user" and "events"
    // gives mask0 0xfffffffe, so the defaults constructor fills session and context.
    return if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      DyApiEventRequest(
          user = user,
          session = session,
          context = context,
          events = events ?: throw Util.missingProperty("events", "events", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          DyApiEventRequest::class.java.getDeclaredConstructor(DyApiUser::class.java,
          DyApiSession::class.java, DyApiEventContext::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // The lookup runs only while constructorRef is empty, and its parameter types must match the
      // class exactly or it throws. Arguments follow parameter order, then mask0 so set bits take
      // defaults, then a null marker.
      localConstructor.newInstance(
          user,
          session,
          context,
          events ?: throw Util.missingProperty("events", "events", reader),
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DyApiEventRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user")
    nullableDyApiUserAdapter.toJson(writer, value_.user)

    writer.name("session")
    nullableDyApiSessionAdapter.toJson(writer, value_.session)

    writer.name("context")
    nullableDyApiEventContextAdapter.toJson(writer, value_.context)

    writer.name("events")
    listOfDyApiEventAdapter.toJson(writer, value_.events)

    writer.endObject()
  }
}
