/*
 * Reads and writes ProductShipmentAvailabilityDto as a JSON object with keys "products",
 * "branches" and "shippingMethod". While reading, a bitmask records which optional keys actually
 * appeared. That mask decides whether the plain constructor can be called or whether the
 * defaults-aware constructor must fill in the missing parameters.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductShipmentAvailabilityDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProductShipmentAvailabilityDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("products", "branches",
      "shippingMethod")

  private val listOfProductWithQuantityAdapter: JsonAdapter<List<ProductWithQuantity>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductWithQuantity::class.java),
      emptySet(), "products")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "branches")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "shippingMethod")

  /**
   * This caches the reflected defaults constructor across calls. Concurrent first calls may each
   * look it up, which is harmless because they store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<ProductShipmentAvailabilityDto>? = null

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("ProductShipmentAvailabilityDto").append(')') }

  override fun fromJson(reader: JsonReader): ProductShipmentAvailabilityDto {
    var products: List<ProductWithQuantity>? = null
    var branches: List<String>? = null
    var shippingMethod: String? = null
    // All bits start set, meaning "use the default". Bit 1 stands for branches and bit 2 for
    // shippingMethod; a bit is cleared once its key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> products = listOfProductWithQuantityAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("products", "products", reader)
        1 -> {
          branches = nullableListOfStringAdapter.fromJson(reader)
          // This clears bit 1 even when the JSON value is null, so an explicit null counts as
          // supplied rather than defaulted.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          shippingMethod = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 is -1 with bits 1 and 2 cleared, so both optional keys were present. For example,
    // with only "branches" present mask0 is 0xfffffffd, which fails this test and goes to the
    // reflective path.
    if (mask0 == 0xfffffff9.toInt()) {
      return ProductShipmentAvailabilityDto(
          products = products ?: throw Util.missingProperty("products", "products", reader),
          branches = branches,
          shippingMethod = shippingMethod
      )
    } else {
      // This constructor takes the three properties, the int mask and a marker argument.
      // Parameters whose mask bit is still set receive their declared defaults, here null.
      val localConstructor: Constructor<ProductShipmentAvailabilityDto> = this.constructorRef ?:
          ProductShipmentAvailabilityDto::class.java.getDeclaredConstructor(List::class.java,
          List::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      return localConstructor.newInstance(
          products ?: throw Util.missingProperty("products", "products", reader),
          branches,
          shippingMethod,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ProductShipmentAvailabilityDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("products")
    listOfProductWithQuantityAdapter.toJson(writer, value_.products)
    writer.name("branches")
    nullableListOfStringAdapter.toJson(writer, value_.branches)
    writer.name("shippingMethod")
    nullableStringAdapter.toJson(writer, value_.shippingMethod)
    writer.endObject()
  }
}
