/*
 * Reads and writes AddressContainerGist as a JSON object with five optional keys. One nullable
 * String adapter serves firstName, lastName and company, and separate Moshi adapters handle
 * PhoneModel and AddressDto. fromJson records per key whether it appeared, so the new instance
 * keeps its own defaults for missing keys but takes explicit nulls. toJson always emits the same
 * five names in a fixed order.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.drateza.middleware.models.domain.PhoneModel

public class AddressContainerGistJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AddressContainerGist>() {
  /**
   * selectName returns the position in this list, so the when branches in fromJson depend on this
   * exact order: firstName is 0 and address is 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("firstName", "lastName", "homePhone", "company",
      "address")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "firstName")

  private val nullablePhoneModelAdapter: JsonAdapter<PhoneModel?> =
      moshi.adapter(PhoneModel::class.java, emptySet(), "homePhone")

  private val nullableAddressDtoAdapter: JsonAdapter<AddressDto?> =
      moshi.adapter(AddressDto::class.java, emptySet(), "address")

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("AddressContainerGist").append(')') }

  public override fun fromJson(reader: JsonReader): AddressContainerGist? {
    var firstName: String? = null
    var lastName: String? = null
    var homePhone: PhoneModel? = null
    var company: String? = null
    var address: AddressDto? = null
    // The Set flags separate an absent key from a present null: {"company": null} leaves
    // companySet true and company null, while {} leaves companySet false.
    var firstNameSet: Boolean = false
    var lastNameSet: Boolean = false
    var homePhoneSet: Boolean = false
    var companySet: Boolean = false
    var addressSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
             firstName = nullableStringAdapter.fromJson(reader)
             firstNameSet = true
        }
        1 -> {
             lastName = nullableStringAdapter.fromJson(reader)
             lastNameSet = true
        }
        2 -> {
             homePhone = nullablePhoneModelAdapter.fromJson(reader)
             homePhoneSet = true
        }
        3 -> {
             company = nullableStringAdapter.fromJson(reader)
             companySet = true
        }
        4 -> {
             address = nullableAddressDtoAdapter.fromJson(reader)
             addressSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only keys seen in the input overwrite properties, so any value AddressContainerGist sets in
    // its constructor survives when the key is missing.
    return AddressContainerGist().apply {
      if (firstNameSet) {
        this.firstName = firstName
      }
      if (lastNameSet) {
        this.lastName = lastName
      }
      if (homePhoneSet) {
        this.homePhone = homePhone
      }
      if (companySet) {
        this.company = company
      }
      if (addressSet) {
        this.address = address
      }
    }
  }

  public override fun toJson(writer: JsonWriter, value: AddressContainerGist?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null properties are passed to the nullable adapters as nulls, and the writer's
    // serializeNulls setting decides whether those names then appear in the output.
    writer.beginObject()
    writer.name("firstName")
    nullableStringAdapter.toJson(writer, value.firstName)
    writer.name("lastName")
    nullableStringAdapter.toJson(writer, value.lastName)
    writer.name("homePhone")
    nullablePhoneModelAdapter.toJson(writer, value.homePhone)
    writer.name("company")
    nullableStringAdapter.toJson(writer, value.company)
    writer.name("address")
    nullableAddressDtoAdapter.toJson(writer, value.address)
    writer.endObject()
  }
}
