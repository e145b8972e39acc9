/*
 * Converts a SummaryInfo to and from a five-key JSON object. fromJson creates SummaryInfo with its
 * no-argument constructor and then assigns only the properties the JSON supplied, leaving the
 * others at their initial values. The three nullable properties track presence with separate
 * flags, so an explicit null still overwrites the initial value, while the non-null Int and Float
 * use null to mean absent. toJson writes all five keys and rejects a null SummaryInfo.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.CartInfo.SummaryInfo

internal class CartInfo_SummaryInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SummaryInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("deliveryCost",
      "totalCartItemsQuantity", "total", "totalSavings", "bundledProducts")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "deliveryCost")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "totalCartItemsQuantity")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "total")

  private val nullableListOfCartItemAdapter: JsonAdapter<List<CartItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CartItem::class.java), emptySet(),
      "bundledProducts")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CartInfo.SummaryInfo").append(')') }

  override fun fromJson(reader: JsonReader): SummaryInfo {
    var deliveryCost: String? = null
    var totalCartItemsQuantity: Int? = null
    var total: Float? = null
    var totalSavings: String? = null
    var bundledProducts: List<CartItem>? = null
    // The flags are needed because null is a legal value for these three properties. Without them,
    // an explicit "deliveryCost": null could not be told apart from a missing key.
    var deliveryCostSet: Boolean = false
    var totalSavingsSet: Boolean = false
    var bundledProductsSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          deliveryCost = nullableStringAdapter.fromJson(reader)
          deliveryCostSet = true
        }
        1 -> {
          // An explicit JSON null throws, but a missing key leaves the local null so that the
          // value set by the constructor is kept.
          totalCartItemsQuantity = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("totalCartItemsQuantity", "totalCartItemsQuantity", reader)
        }
        2 -> {
          total = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
              reader)
        }
        3 -> {
          totalSavings = nullableStringAdapter.fromJson(reader)
          totalSavingsSet = true
        }
        4 -> {
          bundledProducts = nullableListOfCartItemAdapter.fromJson(reader)
          bundledProductsSet = true
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The object is created before any assignment, so the properties assigned below must be
    // mutable.
    val result = SummaryInfo(
    )
    // With {"deliveryCost": null} the property becomes null, while with {} it keeps its initial
    // value.
    if (deliveryCostSet) {
      result.deliveryCost = deliveryCost
    }
    // With {"total": 5.0} the total becomes 5.0, and totalCartItemsQuantity keeps whatever the
    // constructor set.
    result.totalCartItemsQuantity = totalCartItemsQuantity ?: result.totalCartItemsQuantity
    result.total = total ?: result.total
    if (totalSavingsSet) {
      result.totalSavings = totalSavings
    }
    if (bundledProductsSet) {
      result.bundledProducts = bundledProducts
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: SummaryInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deliveryCost")
    nullableStringAdapter.toJson(writer, value_.deliveryCost)
    writer.name("totalCartItemsQuantity")
    intAdapter.toJson(writer, value_.totalCartItemsQuantity)
    writer.name("total")
    floatAdapter.toJson(writer, value_.total)
    writer.name("totalSavings")
    nullableStringAdapter.toJson(writer, value_.totalSavings)
    writer.name("bundledProducts")
    nullableListOfCartItemAdapter.toJson(writer, value_.bundledProducts)
    writer.endObject()
  }
}
