/*
 * Converts ClickAndCollectDto to and from a JSON object of seven optional keys. One nullable
 * String adapter is reused for the five string fields, and Moshi adapters for AddressDto and
 * PickupPerson handle the nested objects. fromJson reads into locals, each with a presence flag,
 * then builds a ClickAndCollectDto and copies over only the keys that appeared. toJson writes all
 * seven names in options order.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.drateza.middleware.models.domain.PickupPerson

public class ClickAndCollectDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ClickAndCollectDto>() {
  /**
   * The indices of these names drive the when branches in fromJson, and this order differs from
   * the property order in ClickAndCollectDto: branchId is 0, branchAddress is 3 and
   * shipToStoreSize is 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("branchId", "email", "name", "branchAddress",
      "branchEmail", "pickupPerson", "shipToStoreSize")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "branchId")

  private val nullableAddressDtoAdapter: JsonAdapter<AddressDto?> =
      moshi.adapter(AddressDto::class.java, emptySet(), "branchAddress")

  private val nullablePickupPersonAdapter: JsonAdapter<PickupPerson?> =
      moshi.adapter(PickupPerson::class.java, emptySet(), "pickupPerson")

  /**
   * 40 equals the label length: 21 prefix characters, 18 for ClickAndCollectDto and 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ClickAndCollectDto").append(')') }

  public override fun fromJson(reader: JsonReader): ClickAndCollectDto? {
    var branchId: String? = null
    var email: String? = null
    var name: String? = null
    var branchAddress: AddressDto? = null
    var branchEmail: String? = null
    var pickupPerson: PickupPerson? = null
    var shipToStoreSize: String? = null
    var branchIdSet: Boolean = false
    var emailSet: Boolean = false
    var nameSet: Boolean = false
    var branchAddressSet: Boolean = false
    var branchEmailSet: Boolean = false
    var pickupPersonSet: Boolean = false
    var shipToStoreSizeSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
             branchId = nullableStringAdapter.fromJson(reader)
             branchIdSet = true
        }
        1 -> {
             email = nullableStringAdapter.fromJson(reader)
             emailSet = true
        }
        2 -> {
             name = nullableStringAdapter.fromJson(reader)
             nameSet = true
        }
        3 -> {
             // A JSON null here yields a null branchAddress, which replaces the constructor's
             // empty AddressDto once branchAddressSet is true.
             branchAddress = nullableAddressDtoAdapter.fromJson(reader)
             branchAddressSet = true
        }
        4 -> {
             branchEmail = nullableStringAdapter.fromJson(reader)
             branchEmailSet = true
        }
        5 -> {
             pickupPerson = nullablePickupPersonAdapter.fromJson(reader)
             pickupPersonSet = true
        }
        6 -> {
             shipToStoreSize = nullableStringAdapter.fromJson(reader)
             shipToStoreSizeSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // ClickAndCollectDto's constructor already supplies an empty AddressDto and PickupPerson, so
    // when branchAddress or pickupPerson is absent from the input, those instances remain instead
    // of becoming null.
    return ClickAndCollectDto().apply {
      if (branchIdSet) {
        this.branchId = branchId
      }
      if (emailSet) {
        this.email = email
      }
      if (nameSet) {
        this.name = name
      }
      if (branchAddressSet) {
        this.branchAddress = branchAddress
      }
      if (branchEmailSet) {
        this.branchEmail = branchEmail
      }
      if (pickupPersonSet) {
        this.pickupPerson = pickupPerson
      }
      if (shipToStoreSizeSet) {
        this.shipToStoreSize = shipToStoreSize
      }
    }
  }

  public override fun toJson(writer: JsonWriter, value: ClickAndCollectDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Fields are written in options order, not declaration order, and the nested objects are
    // handed to the AddressDto and PickupPerson adapters.
    writer.beginObject()
    writer.name("branchId")
    nullableStringAdapter.toJson(writer, value.branchId)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value.email)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("branchAddress")
    nullableAddressDtoAdapter.toJson(writer, value.branchAddress)
    writer.name("branchEmail")
    nullableStringAdapter.toJson(writer, value.branchEmail)
    writer.name("pickupPerson")
    nullablePickupPersonAdapter.toJson(writer, value.pickupPerson)
    writer.name("shipToStoreSize")
    nullableStringAdapter.toJson(writer, value.shipToStoreSize)
    writer.endObject()
  }
}
