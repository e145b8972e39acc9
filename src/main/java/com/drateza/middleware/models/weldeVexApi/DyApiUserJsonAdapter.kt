/*
 * Converts DyApiUser to and from the JSON keys "dyid_server" and "active_consent_accepted".
 * fromJson clears bit 0 or bit 1 of mask0 as each key is read. If both keys were read, it calls
 * the constructor directly. Otherwise it calls a reflectively found constructor that substitutes
 * defaults for the unread keys. toJson writes both names in a fixed order.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DyApiUserJsonAdapter(moshi: Moshi) : JsonAdapter<DyApiUser>() {
  private val options: JsonReader.Options = JsonReader.Options.of("dyid_server",
      "active_consent_accepted")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "dyidServer")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "activeConsentAccepted")

  @Volatile
  private var constructorRef: Constructor<DyApiUser>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("DyApiUser").append(')') }

  override fun fromJson(reader: JsonReader): DyApiUser {
    var dyidServer: String? = null
    // This starts as false, but that value only reaches a constructor while bit 1 is still set,
    // and there the default replaces it.
    var activeConsentAccepted: Boolean? = false
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          dyidServer = nullableStringAdapter.fromJson(reader)
          // $mask is inverted
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A null for this key throws. Only an absent key leads to the default.
          activeConsentAccepted = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("activeConsentAccepted", "active_consent_accepted", reader)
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
    // -4 is 0xfffffffc, which is -1 with bits 0 and 1 cleared. So both keys were read, and
    // activeConsentAccepted holds a parsed value that the non-null assertion accepts.
    if (mask0 == -4) {
      return DyApiUser(
          dyidServer = dyidServer,
          activeConsentAccepted = activeConsentAccepted!!
      )
    } else {
      // For example, {"dyid_server":"x"} gives 0xfffffffe, which is -2. Bit 1 stays set, so this
      // constructor takes the default for activeConsentAccepted.
      val localConstructor: Constructor<DyApiUser> = this.constructorRef ?:
          DyApiUser::class.java.getDeclaredConstructor(String::class.java, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          dyidServer,
          activeConsentAccepted,
          mask0,
          null
      )
    }
  }

  /**
   * A null value throws at once. Callers that need to write null must wrap the adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: DyApiUser?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("dyid_server")
    nullableStringAdapter.toJson(writer, value_.dyidServer)
    writer.name("active_consent_accepted")
    booleanAdapter.toJson(writer, value_.activeConsentAccepted)
    writer.endObject()
  }
}
