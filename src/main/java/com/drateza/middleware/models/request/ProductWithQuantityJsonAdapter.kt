/*
 * Converts ProductWithQuantity objects to and from JSON objects with Moshi, matching the eight
 * keys in options to constructor arguments, with the JSON key "soh" feeding the onlineSoh
 * property. fromJson reads keys in any order into local nullable slots, then picks one of two
 * construction paths depending on whether mdmProductId appeared. toJson writes every property back
 * under its JSON name in a fixed order. The three delegate adapters are built once from the Moshi
 * instance passed in and are shared by both directions, and a reflected constructor is cached
 * across calls.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductWithQuantityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductWithQuantity>() {
  /**
   * The position of each name in this list is what selectName returns in fromJson, so this order
   * must match the when branches 0 through 7.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("productId",
      "mdmProductId", "quantity", "subClassId", "soldOnline", "shippingSize", "soh",
      "deliveryTime")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "productId")

  /**
   * This is kept apart from stringAdapter because mdmProductId is the only property that accepts a
   * JSON null; every other string key goes through stringAdapter and rejects null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "mdmProductId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "quantity")

  /**
   * fromJson looks this up by reflection the first time it is needed and then reuses it. It is
   * volatile so a value stored by one thread is seen by others, and a race between threads only
   * repeats the lookup of the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<ProductWithQuantity>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ProductWithQuantity").append(')') }

  /**
   * An explicit null for any key except mdmProductId throws unexpectedNull while that value is
   * read. A required key that never appears throws missingProperty only after the object is
   * closed, when construction is attempted.
   */
  override fun fromJson(reader: JsonReader): ProductWithQuantity {
    var productId: String? = null
    var mdmProductId: String? = null
    var quantity: Int? = null
    var subClassId: String? = null
    var soldOnline: String? = null
    var shippingSize: String? = null
    var soh: Int? = null
    var deliveryTime: String? = null
    // Bit mask of the parameters that should still take their default. It starts as all ones (-1),
    // and only bit 1, for mdmProductId, is ever cleared.
    var mask0 = -1
    reader.beginObject()
    // If a key appears twice, the later value overwrites the earlier one, so the last occurrence
    // wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> productId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("productId", "productId", reader)
        1 -> {
          mdmProductId = nullableStringAdapter.fromJson(reader)
          // Clear the default bit of mdmProductId, it was given explicitly
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> quantity = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("quantity", "quantity", reader)
        3 -> subClassId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("subClassId", "subClassId", reader)
        4 -> soldOnline = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("soldOnline", "soldOnline", reader)
        5 -> shippingSize = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("shippingSize", "shippingSize", reader)
        // The JSON key is "soh", but the error names the Kotlin property onlineSoh.
        6 -> soh = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("onlineSoh", "soh", reader)
        7 -> deliveryTime = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("deliveryTime", "deliveryTime", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Worked check: if mdmProductId was present, -1 and (1 shl 1).inv() leave 0xfffffffd, which is
    // -3, so the plain constructor is used with the value read. If it was absent, mask0 stays -1
    // and the else branch lets the class supply its own default.
    if (mask0 == 0xfffffffd.toInt()) {
      return ProductWithQuantity(
          productId = productId ?: throw Util.missingProperty("productId", "productId", reader),
          mdmProductId = mdmProductId,
          quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
          subClassId = subClassId ?: throw Util.missingProperty("subClassId", "subClassId", reader),
          soldOnline = soldOnline ?: throw Util.missingProperty("soldOnline", "soldOnline", reader),
          shippingSize = shippingSize ?: throw Util.missingProperty("shippingSize", "shippingSize",
              reader),
          onlineSoh = soh ?: throw Util.missingProperty("onlineSoh", "soh", reader),
          deliveryTime = deliveryTime ?: throw Util.missingProperty("deliveryTime", "deliveryTime",
              reader)
      )
    } else {
      // The defaults constructor takes the eight values, then the mask that says which parameters
      // to replace with their defaults, then a marker argument that is passed as null.
      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<ProductWithQuantity>? = this.constructorRef
      if (localConstructor == null) {
        localConstructor =
            ProductWithQuantity::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Int::class.javaPrimitiveType, String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      }
      // Here mdmProductId is always null, because it was never read. Its mask bit is still set, so
      // the constructor uses the parameter's default in its place.
      return localConstructor!!.newInstance(
          productId ?: throw Util.missingProperty("productId", "productId", reader),
          mdmProductId,
          quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
          subClassId ?: throw Util.missingProperty("subClassId", "subClassId", reader),
          soldOnline ?: throw Util.missingProperty("soldOnline", "soldOnline", reader),
          shippingSize ?: throw Util.missingProperty("shippingSize", "shippingSize", reader),
          soh ?: throw Util.missingProperty("onlineSoh", "soh", reader),
          deliveryTime ?: throw Util.missingProperty("deliveryTime", "deliveryTime", reader),
          mask0,
          null
      )
    }
  }

  /**
   * A null mdmProductId is handed to the nullable adapter like any other value. A null object as a
   * whole is rejected, so callers who need null support must wrap this adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: ProductWithQuantity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("productId")
    stringAdapter.toJson(writer, value_.productId)
    writer.name("mdmProductId")
    nullableStringAdapter.toJson(writer, value_.mdmProductId)
    writer.name("quantity")
    intAdapter.toJson(writer, value_.quantity)
    writer.name("subClassId")
    stringAdapter.toJson(writer, value_.subClassId)
    writer.name("soldOnline")
    stringAdapter.toJson(writer, value_.soldOnline)
    writer.name("shippingSize")
    stringAdapter.toJson(writer, value_.shippingSize)
    writer.name("soh")
    intAdapter.toJson(writer, value_.onlineSoh)
    writer.name("deliveryTime")
    stringAdapter.toJson(writer, value_.deliveryTime)
    writer.endObject()
  }
}
