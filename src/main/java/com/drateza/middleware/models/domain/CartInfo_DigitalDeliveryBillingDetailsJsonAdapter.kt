/*
 * Converts CartInfo.DigitalDeliveryBillingDetails to and from JSON with Moshi. Four string keys
 * share one nullable String adapter, and "phone" is delegated to the adapter Moshi supplies for
 * PhoneModel. fromJson tracks which keys it saw in a bitmask and builds the object directly when
 * all five appear. Otherwise it uses a cached default-argument constructor so that absent keys
 * take their declared defaults.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ADAPTER TO EXTRACT OBJECT FROM A JSON
 */
class CartInfo_DigitalDeliveryBillingDetailsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CartInfo.DigitalDeliveryBillingDetails>() {

  @Volatile
  private var constructorRef: Constructor<CartInfo.DigitalDeliveryBillingDetails>? = null

  /**
   * Each index returned by selectName refers to a position in this list and must match the when
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("email", "firstName", "lastName",
      "phone", "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "email")

  private val nullablePhoneModelAdapter: JsonAdapter<PhoneModel?> = moshi.adapter<PhoneModel?>(PhoneModel::class.java, emptySet(), "phone")

  override fun toString(): String {
    return buildString(60) {
      append("GeneratedJsonAdapter(").append("CartInfo.DigitalDeliveryBillingDetails").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): CartInfo.DigitalDeliveryBillingDetails {
    var _reader = reader
    // A JSON null is stored as null and still clears the bit. So an explicit null keeps null,
    // while an absent key takes the constructor default.
    var _mask = -1
    var email: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var phone: PhoneModel? = null
    var name: String? = null
    _reader.beginObject()
    while (_reader.hasNext()) {
      when (_reader.selectName(options)) {
        0 -> {
          email = nullableStringAdapter.fromJson(_reader)
          _mask = _mask and 0x1.inv()
        }
        1 -> {
          firstName = nullableStringAdapter.fromJson(_reader)
          _mask = _mask and 0x2.inv()
        }
        2 -> {
          lastName = nullableStringAdapter.fromJson(_reader)
          _mask = _mask and 0x4.inv()
        }
        3 -> {
          phone = nullablePhoneModelAdapter.fromJson(_reader)
          _mask = _mask and 0x8.inv()
        }
        4 -> {
          name = nullableStringAdapter.fromJson(_reader)
          _mask = _mask and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          // Skipping both the name and the value keeps unrecognised keys from breaking the read.
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    // 0xffffffe0 is -1 with the low five bits cleared. Example: if only email and phone arrive,
    // the mask is 0xfffffff6, with bits 1, 2 and 4 set, so firstName, lastName and name take their
    // defaults.
    if (_mask == 0xffffffe0.toInt()) {
      // Single-call constructor
      return CartInfo.DigitalDeliveryBillingDetails(
          email = email,
          firstName = firstName,
          lastName = lastName,
          phone = phone,
          name = name
      )
    } else {
      // The default-argument constructor receives the five values, the mask and a marker; each set
      // bit means "use the default" for that parameter position.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CartInfo.DigitalDeliveryBillingDetails> = this.constructorRef ?: CartInfo.DigitalDeliveryBillingDetails::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          String::class.java,
          PhoneModel::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          // DefaultConstructorMask and MoshiDefaultConstructorMarker
          Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
      // The trailing null fills the marker parameter.
      return localConstructor.newInstance(
          email,
          firstName,
          lastName,
          phone,
          name,
          _mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CartInfo.DigitalDeliveryBillingDetails?) {
    // Null is rejected; wrapping with nullSafe() is needed to write a null object.
    if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null properties are passed to the nested adapters as nulls. Whether they appear in the
    // output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("firstName")
    nullableStringAdapter.toJson(writer, value_.firstName)
    writer.name("lastName")
    nullableStringAdapter.toJson(writer, value_.lastName)
    writer.name("phone")
    nullablePhoneModelAdapter.toJson(writer, value_.phone)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
