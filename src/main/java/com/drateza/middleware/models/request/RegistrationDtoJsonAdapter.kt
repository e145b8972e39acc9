/*
 * Converts RegistrationDto to and from JSON. It matches keys by their position in a fixed options
 * table and hands each value to a String, List<String> or nullable Boolean adapter obtained from
 * Moshi. fromJson gathers fields into local variables and records in an inverted bit mask which
 * defaulted fields appeared. It then calls either the primary constructor or, reflectively, the
 * cached constructor that fills in defaults. toJson writes all seven keys in declaration order.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RegistrationDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RegistrationDto>() {
  /**
   * The index that selectName returns for a key is its position here, and the when branches in
   * fromJson rely on that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("firstName", "lastName", "email",
      "password", "preferredBranchIds", "firebaseToken", "masterEmailOptIn")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "firstName")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "preferredBranchIds")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "emailOptIn")

  /**
   * Looked up on first need and then reused. It is volatile so other threads see the cached value,
   * and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<RegistrationDto>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("RegistrationDto").append(')')
  }

  override fun fromJson(reader: JsonReader): RegistrationDto {
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var password: String? = null
    var preferredBranchIds: List<String>? = null
    var firebaseToken: String? = null
    var emailOptIn: Boolean? = null
    // Starts with every bit set. Bit 5 (0x20) stands for firebaseToken and bit 6 (0x40) for
    // emailOptIn, and a set bit means the value was absent so its default applies.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for a required field throws here, whereas an absent key is
          // reported only after the whole object has been read.
          firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName",
              "firstName", reader)
        }
        1 -> {
          lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName",
              "lastName", reader)
        }
        2 -> {
          email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
              reader)
        }
        3 -> {
          password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
              "password", reader)
        }
        4 -> {
          preferredBranchIds = listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("preferredBranchIds", "preferredBranchIds", reader)
        }
        5 -> {
          firebaseToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firebaseToken",
              "firebaseToken", reader)
          // $mask is inverted, so we want to clear the bit to mark a non-null value
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          // A JSON null is accepted and still counts as present, so it clears the bit just as true
          // or false does.
          emailOptIn = nullableBooleanAdapter.fromJson(reader)
          // $mask is inverted, so we want to clear the bit to mark the value as present
          mask0 = mask0 and 0xffffffbf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffff9f is all bits set except 5 and 6, meaning both defaulted fields were read. For
    // example, a body without masterEmailOptIn leaves mask0 at 0xffffffbf and takes the reflective
    // path, where emailOptIn defaults to null.
    if (mask0 == 0xffffff9f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RegistrationDto(
        firstName = firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
        lastName = lastName ?: throw Util.missingProperty("lastName", "lastName", reader),
        email = email ?: throw Util.missingProperty("email", "email", reader),
        password = password ?: throw Util.missingProperty("password", "password", reader),
        preferredBranchIds = preferredBranchIds ?: throw Util.missingProperty("preferredBranchIds",
            "preferredBranchIds", reader),
        firebaseToken = firebaseToken!!,
        emailOptIn = emailOptIn
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<RegistrationDto> = this.constructorRef ?:
          RegistrationDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, List::class.java,
          String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask tells the synthetic constructor which arguments to replace with defaults, so the
      // null passed for an absent firebaseToken or emailOptIn is ignored. The trailing null fills
      // the marker parameter.
      return localConstructor.newInstance(
          firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
          lastName ?: throw Util.missingProperty("lastName", "lastName", reader),
          email ?: throw Util.missingProperty("email", "email", reader),
          password ?: throw Util.missingProperty("password", "password", reader),
          preferredBranchIds ?: throw Util.missingProperty("preferredBranchIds", "preferredBranchIds",
              reader),
          firebaseToken,
          emailOptIn,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: RegistrationDto?) {
    // This adapter does not accept a null value itself; callers that need nulls must wrap it with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("firstName")
    stringAdapter.toJson(writer, value.firstName)
    writer.name("lastName")
    stringAdapter.toJson(writer, value.lastName)
    writer.name("email")
    stringAdapter.toJson(writer, value.email)
    writer.name("password")
    stringAdapter.toJson(writer, value.password)
    writer.name("preferredBranchIds")
    listOfStringAdapter.toJson(writer, value.preferredBranchIds)
    writer.name("firebaseToken")
    stringAdapter.toJson(writer, value.firebaseToken)
    writer.name("masterEmailOptIn")
    // The opt-in is passed to the adapter even when null, so whether the key then appears depends
    // on the writer's null handling.
    nullableBooleanAdapter.toJson(writer, value.emailOptIn)
    writer.endObject()
  }
}
