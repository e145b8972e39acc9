/*
 * Converts ClickAndCollect to and from JSON for Moshi. fromJson matches each object key against
 * options and reads the value with the string adapter or the ShipmentPriceInfo adapter. For each
 * key it finds, it clears that key's bit in mask0. When all seven keys appear, it calls the
 * constructor directly. Otherwise it calls a cached reflective constructor and passes the mask, so
 * absent properties take their declared defaults. toJson writes all seven keys in one fixed order.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ClickAndCollectJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ClickAndCollect>() {
  /**
   * The position of each name here is the index that selectName returns in fromJson, and index n
   * corresponds to bit n of mask0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("productId",
      "description", "priceInfo", "firstName", "lastName", "email", "homePhone")

  /**
   * This one adapter is shared by all six String properties.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "productId")

  private val nullableShipmentPriceInfoAdapter: JsonAdapter<ShipmentPriceInfo?> =
      moshi.adapter<ShipmentPriceInfo?>(ShipmentPriceInfo::class.java, emptySet(), "priceInfo")

  @Volatile
  private var constructorRef: Constructor<ClickAndCollect>? = null

  override fun toString(): String = buildString (37){
    append("GeneratedJsonAdapter(").append("ClickAndCollect").append(')')
  }

  override fun fromJson(reader: JsonReader): ClickAndCollect {
    reader.beginObject()
    var productId: String? = null
    var description: String? = null
    var priceInfo: ShipmentPriceInfo? = null
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var homePhone: String? = null
    // Starts with every bit set, and each key that is seen clears its bit. For example, if only
    // productId and email arrive, the value becomes -1 and ~0x01 and ~0x20, which is 0xFFFFFFDE.
    var mask0 = -1
    while (reader.hasNext()) {
      // Unknown keys give -1. An explicit JSON null still clears the key's bit, so that property
      // is set to null rather than to its default.
      when (reader.selectName(options)) {
        -1 -> {
          // Both the name and its value must be consumed so the reader moves on to the next key.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          productId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          priceInfo = nullableShipmentPriceInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          firstName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          lastName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          email = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          homePhone = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000040.inv()
        }
      }
    }
    reader.endObject()
    // All seven properties were present, so no defaults are needed
    if (mask0 == 0xffffff80.toInt()) {
      return ClickAndCollect(
          productId = productId,
          description = description,
          priceInfo = priceInfo,
          firstName = firstName,
          lastName = lastName,
          email = email,
          homePhone = homePhone
      )
    } else {
      // The signature is the seven property types plus an int mask and Moshi's marker class. It
      // must match ClickAndCollect's default-arguments constructor, or getDeclaredConstructor
      // throws.
      val localConstructor: Constructor<ClickAndCollect> = this.constructorRef
          ?: ClickAndCollect::class.java.getDeclaredConstructor(
              String::class.java, String::class.java, ShipmentPriceInfo::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      // Set bits in mask0 mark the parameters that should take their defaults. The trailing null
      // fills the marker parameter.
      return localConstructor.newInstance(
          productId,
          description,
          priceInfo,
          firstName,
          lastName,
          email,
          homePhone,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ClickAndCollect?) {
    if (value_ == null) {
      // This adapter does not accept a null object itself. Callers must wrap it with nullSafe() to
      // write null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The key names must stay identical to the options names so that the output can be read back
    // by fromJson.
    writer.name("productId")
    nullableStringAdapter.toJson(writer, value_.productId)

    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)

    writer.name("priceInfo")
    nullableShipmentPriceInfoAdapter.toJson(writer, value_.priceInfo)

    writer.name("firstName")
    nullableStringAdapter.toJson(writer, value_.firstName)

    writer.name("lastName")
    nullableStringAdapter.toJson(writer, value_.lastName)

    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)

    writer.name("homePhone")
    nullableStringAdapter.toJson(writer, value_.homePhone)

    writer.endObject()
  }
}
