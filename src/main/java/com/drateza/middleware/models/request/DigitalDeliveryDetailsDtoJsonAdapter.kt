/*
 * Converts DigitalDeliveryDetailsDto to and from a JSON object with Moshi, using a string adapter
 * and a phone adapter resolved once from the Moshi instance. fromJson matches each key to an index
 * in options and records every key it sees in a bit mask. It then picks a constructor path from
 * that mask: the primary constructor when all keys appeared, otherwise a reflective constructor
 * that takes the mask so the class applies its own defaults. toJson writes the keys in a fixed
 * order.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.PhoneModel
import java.lang.reflect.Constructor

class DigitalDeliveryDetailsDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DigitalDeliveryDetailsDto>() {
  /**
   * Option indexes 0 to 6 follow this key order, and the when branches in fromJson depend on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("shipmentId", "email",
      "name", "message", "firstName", "lastName", "homePhone")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "shipmentId")

  private val nullablePhoneModelAdapter: JsonAdapter<PhoneModel?> =
      moshi.adapter(PhoneModel::class.java, emptySet(), "homePhone")

  @Volatile
  private var constructorRef: Constructor<DigitalDeliveryDetailsDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"DigitalDeliveryDetailsDto"})"

  override fun fromJson(reader: JsonReader): DigitalDeliveryDetailsDto {
    var shipmentId: String? = null
    var email: String? = null
    var name: String? = null
    var message: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var homePhone: PhoneModel? = null
    // Starts with all bits set, and bit i is cleared when the key at index i is read. A bit still
    // set marks a field that needs its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped together with their values instead of failing the parse.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          shipmentId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          email = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          firstName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (16.inv())
        }
        5 -> {
          lastName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (32.inv())
        }
        6 -> {
          homePhone = nullablePhoneModelAdapter.fromJson(reader)
          mask0 = mask0 and (64.inv())
        }
      }
    }
    reader.endObject()
    // -128 is -1 with its low seven bits cleared, which means all seven keys were present.
    // Example: JSON holding only email leaves mask0 = -1 and ~2 = -3, so parsing takes the
    // reflective path.
    return if (mask0 == (-128)) {
      DigitalDeliveryDetailsDto(
        shipmentId = shipmentId,
        email = email,
        name = name,
        message = message,
        firstName = firstName,
        lastName = lastName,
        homePhone = homePhone
      )
    } else {
      // The trailing Int mask and the default-constructor marker select Kotlin's synthetic
      // defaults constructor, which fills each field whose bit is still set with its declared
      // default.
      val localConstructor: Constructor<DigitalDeliveryDetailsDto> =
          this.constructorRef ?:
          DigitalDeliveryDetailsDto::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, PhoneModel::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          shipmentId,
          email,
          name,
          message,
          firstName,
          lastName,
          homePhone,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DigitalDeliveryDetailsDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("shipmentId")
    nullableStringAdapter.toJson(writer, value_.shipmentId)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("firstName")
    nullableStringAdapter.toJson(writer, value_.firstName)
    writer.name("lastName")
    nullableStringAdapter.toJson(writer, value_.lastName)
    writer.name("homePhone")
    nullablePhoneModelAdapter.toJson(writer, value_.homePhone)
    writer.endObject()
  }
}
