/*
 * Converts AppConfig.SalesForceLiveChat, one nullable Int and four nullable strings, to and from a
 * JSON object. fromJson walks the object's keys, stores each recognised value and clears that
 * key's bit in mask0, then builds the object directly if all five keys appeared. If any key is
 * missing, it calls a defaults-aware constructor found once by reflection and kept in
 * constructorRef, passing the mask. toJson emits all five keys in the same order as the options
 * list.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppConfig_SalesForceLiveChatJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppConfig.SalesForceLiveChat>() {
  /**
   * Branch numbers 0 to 4 in fromJson follow this key order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("apiVersion", "baseUrl",
      "buttonId", "deploymentId", "organisationId")

  /**
   * Int::class.javaObjectType asks for the boxed Integer adapter, which is what lets apiVersion
   * read as null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "apiVersion")

  /**
   * Shared by baseUrl, buttonId, deploymentId and organisationId.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "baseUrl")

  @Volatile
  private var constructorRef: Constructor<AppConfig.SalesForceLiveChat>? = null

  /**
   * 50 equals 21 + 28 + 1, the exact length of the result.
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("AppConfig.SalesForceLiveChat").append(')')
    }

  override fun fromJson(reader: JsonReader): AppConfig.SalesForceLiveChat {
    var apiVersion: Int? = null
    var baseUrl: String? = null
    var buttonId: String? = null
    var deploymentId: String? = null
    var organisationId: String? = null
    // Bit 0 is apiVersion up to bit 4 for organisationId; a set bit means the key never appeared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unknown name in place, so it is skipped before its value.
          reader.skipValue()
        }
        0 -> {
          apiVersion = nullableIntAdapter.fromJson(reader)
          // $mask = $mask and (1u.inv())
          mask0 = mask0 and -2
        }
        1 -> {
          baseUrl = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (2u.inv())
          mask0 = mask0 and -3
        }
        2 -> {
          buttonId = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (4u.inv())
          mask0 = mask0 and -5
        }
        3 -> {
          deploymentId = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (8u.inv())
          mask0 = mask0 and -9
        }
        4 -> {
          organisationId = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (16u.inv())
          mask0 = mask0 and -17
        }
      }
    }
    reader.endObject()
    // -32 is -1 with its five low bits cleared, so the fast path needs every key, even ones given
    // as null.
    if (mask0 == -32) {
      return AppConfig.SalesForceLiveChat(
        apiVersion = apiVersion,
        baseUrl = baseUrl,
        buttonId = buttonId,
        deploymentId = deploymentId,
        organisationId = organisationId
      )
    }
    // The parameter types must match exactly: boxed Integer, four Strings, a primitive int mask,
    // then the marker type. Example: only apiVersion and baseUrl present gives -1 and -2 and -3 =
    // -4, so buttonId, deploymentId and organisationId take their defaults.
    val localConstructor = constructorRef
        ?: AppConfig.SalesForceLiveChat::class.java.getDeclaredConstructor(Int::class.javaObjectType,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it
      }
    // The trailing null fills the marker parameter.
    return localConstructor.newInstance(
      apiVersion,
      baseUrl,
      buttonId,
      deploymentId,
      organisationId,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: AppConfig.SalesForceLiveChat?) {
    // Null values are refused; nullSafe() is needed to write them.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null properties are still passed on, and whether they appear depends on the writer's
    // serializeNulls setting.
    writer.beginObject()
    writer.name("apiVersion")
    nullableIntAdapter.toJson(writer, value_.apiVersion)
    writer.name("baseUrl")
    nullableStringAdapter.toJson(writer, value_.baseUrl)
    writer.name("buttonId")
    nullableStringAdapter.toJson(writer, value_.buttonId)
    writer.name("deploymentId")
    nullableStringAdapter.toJson(writer, value_.deploymentId)
    writer.name("organisationId")
    nullableStringAdapter.toJson(writer, value_.organisationId)
    writer.endObject()
  }
}
