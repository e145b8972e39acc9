/*
 * Reads and writes ProductShipmentBranchItem as a JSON object with five known keys, skipping any
 * others. fromJson keeps each value in a local variable and clears one mask bit for each key it
 * sees. When all five keys were seen it calls the constructor directly. Otherwise it passes the
 * mask to the Kotlin default-argument constructor, which is found by reflection once and cached in
 * constructorRef, so absent keys take the class's declared defaults. toJson writes all five
 * properties, including isOverSizedProduct.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductShipmentBranchItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProductShipmentBranchItem>() {
  /**
   * Index order matches the when branches and the mask bits: index n clears bit n.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("branchId", "soh",
      "hasSufficientStock", "isShipToStore", "isOverSizedProduct")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "branchId")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "soh")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "hasSufficientStock")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isShipToStore")

  /**
   * It is volatile so a handle cached on one thread is seen by others; racing first lookups all
   * find the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<ProductShipmentBranchItem>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("ProductShipmentBranchItem").append(')') }

  override fun fromJson(reader: JsonReader): ProductShipmentBranchItem {
    var branchId: String? = null
    var soh: Int? = null
    var hasSufficientStock: Boolean? = null
    // These start at false to fill the non-null constructor slots; when the key is absent, its
    // mask bit makes the constructor use its own default instead.
    var isShipToStore: Boolean = false
    var isOverSizedProduct: Boolean = false
    var mask0 = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // branchId
          branchId = nullableStringAdapter.fromJson(
              reader)
          // $mask = $mask and (1 shl 0).inv()
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // soh
          soh = nullableIntAdapter.fromJson(
              reader)
          // $mask = $mask and (1 shl 1).inv()
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // hasSufficientStock
          hasSufficientStock = nullableBooleanAdapter.fromJson(
              reader)
          // $mask = $mask and (1 shl 2).inv()
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        // A JSON null throws through Util.unexpectedNull, because this property cannot hold null.
        3 -> {
          // isShipToStore
          isShipToStore = booleanAdapter.fromJson(
              reader) ?: throw Util.unexpectedNull("isShipToStore", "isShipToStore",
              reader)
          // $mask = $mask and (1 shl 3).inv()
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // isOverSizedProduct
          isOverSizedProduct = booleanAdapter.fromJson(
              reader) ?: throw Util.unexpectedNull("isOverSizedProduct",
              "isOverSizedProduct", reader)
          // $mask = $mask and (1 shl 4).inv()
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Worked case: all five keys clear bits 0 to 4, leaving 0xffffffe0. If only branchId and
    // isShipToStore appear, mask0 is 0xfffffff6, and bits 1, 2 and 4 stay set. Then soh,
    // hasSufficientStock and isOverSizedProduct take their defaults through the reflective path.
    if (mask0 == 0xffffffe0.toInt()) {
      return ProductShipmentBranchItem(
          branchId = branchId,
          soh = soh,
          hasSufficientStock = hasSufficientStock,
          isShipToStore = isShipToStore,
          isOverSizedProduct = isOverSizedProduct
      )
    }
    // Parameter types must match the constructor exactly: boxed Int and Boolean for the nullable
    // fields, primitives for the non-null ones, then the mask and the marker.
    val localConstructor: Constructor<ProductShipmentBranchItem> = this.constructorRef ?:
        ProductShipmentBranchItem::class.java.getDeclaredConstructor(String::class.java,
        Int::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaPrimitiveType,
        Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        branchId,
        soh,
        hasSufficientStock,
        isShipToStore,
        isOverSizedProduct,
        mask0,
        null
    )
  }

  /**
   * A null value_ is rejected, so callers writing nullable values need nullSafe(). Key order
   * follows the options list.
   */
  override fun toJson(writer: JsonWriter, value_: ProductShipmentBranchItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("branchId")
    nullableStringAdapter.toJson(writer, value_.branchId)
    writer.name("soh")
    nullableIntAdapter.toJson(writer, value_.soh)
    writer.name("hasSufficientStock")
    nullableBooleanAdapter.toJson(writer, value_.hasSufficientStock)
    writer.name("isShipToStore")
    booleanAdapter.toJson(writer, value_.isShipToStore)
    writer.name("isOverSizedProduct")
    booleanAdapter.toJson(writer, value_.isOverSizedProduct)
    writer.endObject()
  }
}
