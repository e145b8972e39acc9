/*
 * Maps AddressDto to and from a JSON object of nine optional address fields: seven strings, a
 * PhoneModel and a Boolean shipToStore. Each field is read through one of three Moshi adapters
 * obtained in the constructor and recorded with a per-key flag during fromJson. Afterwards it is
 * copied onto a freshly constructed AddressDto only if its key occurred. toJson writes the nine
 * names back in the same order as the options list.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.drateza.middleware.models.domain.PhoneModel

public class AddressDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AddressDto>() {
  /**
   * Order matters here: selectName yields indices 0 to 8 matching these names, so building is 0,
   * dpid is 7 and shipToStore is 8.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("building", "street", "suburb", "city",
      "postCode", "phone", "nzPostAddressId", "dpid", "shipToStore")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "building")

  private val nullablePhoneModelAdapter: JsonAdapter<PhoneModel?> =
      moshi.adapter(PhoneModel::class.java, emptySet(), "phone")

  /**
   * Boolean::class.javaObjectType requests the boxed java.lang.Boolean, so a JSON null can be read
   * and written as a Kotlin null instead of a primitive.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "shipToStore")

  /**
   * 32 is the exact length of the label: 21 prefix characters, 10 for AddressDto and 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("AddressDto").append(')') }

  public override fun fromJson(reader: JsonReader): AddressDto {
    var building: String? = null
    var street: String? = null
    var suburb: String? = null
    var city: String? = null
    var postCode: String? = null
    var phone: PhoneModel? = null
    var nzPostAddressId: String? = null
    var dpid: String? = null
    var shipToStore: Boolean? = null
    var buildingSet: Boolean = false
    var streetSet: Boolean = false
    var suburbSet: Boolean = false
    var citySet: Boolean = false
    var postCodeSet: Boolean = false
    var phoneSet: Boolean = false
    var nzPostAddressIdSet: Boolean = false
    var dpidSet: Boolean = false
    var shipToStoreSet: Boolean = false
    // Duplicate keys are not rejected; a later occurrence simply replaces the earlier value,
    // because each branch reassigns its local.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
             building = nullableStringAdapter.fromJson(reader)
             buildingSet = true
        }
        1 -> {
             street = nullableStringAdapter.fromJson(reader)
             streetSet = true
        }
        2 -> {
             suburb = nullableStringAdapter.fromJson(reader)
             suburbSet = true
        }
        3 -> {
             city = nullableStringAdapter.fromJson(reader)
             citySet = true
        }
        4 -> {
             postCode = nullableStringAdapter.fromJson(reader)
             postCodeSet = true
        }
        5 -> {
             phone = nullablePhoneModelAdapter.fromJson(reader)
             phoneSet = true
        }
        6 -> {
             nzPostAddressId = nullableStringAdapter.fromJson(reader)
             nzPostAddressIdSet = true
        }
        7 -> {
             dpid = nullableStringAdapter.fromJson(reader)
             dpidSet = true
        }
        8 -> {
             shipToStore = nullableBooleanAdapter.fromJson(reader)
             shipToStoreSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Properties are assigned only for keys that appeared, so an input of {"city": null} clears
    // city, while an input without city leaves AddressDto's default untouched.
    return AddressDto().apply {
      if (buildingSet) {
        this.building = building
      }
      if (streetSet) {
        this.street = street
      }
      if (suburbSet) {
        this.suburb = suburb
      }
      if (citySet) {
        this.city = city
      }
      if (postCodeSet) {
        this.postCode = postCode
      }
      if (phoneSet) {
        this.phone = phone
      }
      if (nzPostAddressIdSet) {
        this.nzPostAddressId = nzPostAddressId
      }
      if (dpidSet) {
        // The JSON key is dpid but the property is dpId; this line and the writer both carry that
        // mapping, so renaming either side means updating both.
        this.dpId = dpid
      }
      if (shipToStoreSet) {
        this.shipToStore = shipToStore
      }
    }
  }

  public override fun toJson(writer: JsonWriter, value: AddressDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All nine names are written even when a value is null, and the writer's serializeNulls
    // setting decides whether null pairs survive.
    writer.beginObject()
    writer.name("building")
    nullableStringAdapter.toJson(writer, value.building)
    writer.name("street")
    nullableStringAdapter.toJson(writer, value.street)
    writer.name("suburb")
    nullableStringAdapter.toJson(writer, value.suburb)
    writer.name("city")
    nullableStringAdapter.toJson(writer, value.city)
    writer.name("postCode")
    nullableStringAdapter.toJson(writer, value.postCode)
    writer.name("phone")
    nullablePhoneModelAdapter.toJson(writer, value.phone)
    writer.name("nzPostAddressId")
    nullableStringAdapter.toJson(writer, value.nzPostAddressId)
    writer.name("dpid")
    nullableStringAdapter.toJson(writer, value.dpId)
    writer.name("shipToStore")
    nullableBooleanAdapter.toJson(writer, value.shipToStore)
    writer.endObject()
  }
}
