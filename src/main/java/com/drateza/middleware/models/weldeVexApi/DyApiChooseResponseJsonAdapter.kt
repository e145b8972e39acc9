/*
 * Converts DyApiChooseResponse to and from JSON with five keys, each handled by a Moshi adapter
 * built once. fromJson records the keys it sees in a bitmask. With all five present, it calls the
 * constructor directly. Otherwise it passes the mask to a cached synthetic constructor, so absent
 * keys take the class defaults: empty lists for choices, groups and cookies, and null for type and
 * decisionId. toJson always writes all five names in a fixed order.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DyApiChooseResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DyApiChooseResponse>() {
  /**
   * Positions here are the indexes selectName returns, matching branches 0 to 4 below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("choices", "type", "groups",
      "decisionId", "cookies")

  private val listOfDyApiChooseAdapter: JsonAdapter<List<DyApiChoose>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DyApiChoose::class.java),
      emptySet(), "choices")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "type")

  /**
   * groups is untyped, so its elements come back as whatever Moshi's built-in adapter for Any
   * produces for each JSON value, for example a Double for a number.
   */
  private val listOfAnyAdapter: JsonAdapter<List<Any>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java), emptySet(),
      "groups")

  private val listOfDyApiCookieAdapter: JsonAdapter<List<DyApiCookie>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DyApiCookie::class.java),
      emptySet(), "cookies")

  /**
   * Filled on the first read that lacks a key and reused afterwards; volatile so a stored
   * reference is visible across threads.
   */
  @Volatile
  private var constructorRef: Constructor<DyApiChooseResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(DyApiChooseResponse)"

  override fun toJson(writer: JsonWriter, value_: DyApiChooseResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("choices")
    listOfDyApiChooseAdapter.toJson(writer, value_.choices)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("groups")
    listOfAnyAdapter.toJson(writer, value_.groups)
    writer.name("decisionId")
    nullableStringAdapter.toJson(writer, value_.decisionId)
    writer.name("cookies")
    listOfDyApiCookieAdapter.toJson(writer, value_.cookies)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): DyApiChooseResponse {
    var choices: List<DyApiChoose>? = null
    var type: String? = null
    var groups: List<Any>? = null
    var decisionId: String? = null
    var cookies: List<DyApiCookie>? = null
    // Each set bit marks a parameter that was not read and keeps its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null is an error for the three list keys, unlike the nullable type and
          // decisionId; only an absent key falls back to the empty-list default.
          choices = listOfDyApiChooseAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("choices", "choices", reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          groups = listOfAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groups",
              "groups", reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          decisionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          cookies = listOfDyApiCookieAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cookies",
              "cookies", reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing all five bits from -1 gives -32, so every list below was assigned a non-null value.
    // With cookies absent, bit 4 stays set and mask0 is -16, so the synthetic constructor runs and
    // cookies becomes an empty list.
    if (mask0 == -32) {
      return DyApiChooseResponse(
        choices = choices!!,
        type = type,
        groups = groups!!,
        decisionId = decisionId,
        cookies = cookies!!
      )
    }
    // Some parameters were missing, use the synthetic constructor that fills in defaults.
    val localConstructor: Constructor<DyApiChooseResponse> = this.constructorRef
        ?: DyApiChooseResponse::class.java.getDeclaredConstructor(List::class.java,
            String::class.java, List::class.java, String::class.java, List::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // Arguments follow the parameter order, then the mask and a null marker; null list values for
    // unread keys are replaced because their bits are still set.
    return localConstructor.newInstance(choices, type, groups, decisionId, cookies, mask0, null)
  }
}
