/*
 * Converts BranchPrice objects to and from JSON with Moshi. fromJson reads each known key through
 * a delegate adapter for its type, skips unknown keys and tracks the keys it saw in a bit mask.
 * When all six keys were seen it calls the constructor directly; otherwise it uses a cached
 * reflected constructor that supplies null defaults for the missing keys. toJson writes every
 * property back under the same names and in the same order.
 */
package com.drateza.middleware.models.response.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.response.receipt.Discount
import java.lang.reflect.Constructor

class BranchPriceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BranchPrice>() {
  /**
   * Index order here drives the when branches and the mask bit each branch clears, so the two must
   * stay aligned.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("discount", "method",
      "type", "price", "revertDate", "save")

  /**
   * The discount is parsed by whatever adapter the shared Moshi instance supplies for Discount.
   */
  private val nullableDiscountAdapter: JsonAdapter<Discount?> =
      moshi.adapter(Discount::class.java, emptySet(), "discount")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "method")

  /**
   * The boxed Float type lets a JSON null or an absent price be carried as null.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(), "price")

  @Volatile
  private var constructorRef: Constructor<BranchPrice>? = null

  /**
   * 33 is the exact length of "GeneratedJsonAdapter(BranchPrice)".
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("BranchPrice").append(')') }

  override fun fromJson(reader: JsonReader): BranchPrice? {
    var discount: Discount? = null
    var method: String? = null
    var type: String? = null
    var price: Float? = null
    var revertDate: String? = null
    var save: Float? = null
    // All bits start set; each property read clears its own bit, from 1 for discount up to 0x20
    // for save.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown names return -1, and both the name and its whole value are consumed so the loop
      // stays in step.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          discount = nullableDiscountAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          method = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          price = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          revertDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          save = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
      }
    }
    reader.endObject()
    // For JSON that holds only price, the mask ends as -1 with 8 cleared, which is -9, so the
    // reflective path runs. That path leaves the other five properties at their null defaults.
    return if (mask0 == -64) {
      BranchPrice(
          discount = discount,
          method = method,
          type = type,
          price = price,
          revertDate = revertDate,
          save = save
      )
    } else {
      // Absent properties are filled in with their defaults by the synthetic constructor
      val localConstructor: Constructor<BranchPrice> = this.constructorRef
          ?: BranchPrice::class.java.getDeclaredConstructor(Discount::class.java,
              String::class.java, String::class.java, Float::class.javaObjectType,
              String::class.java, Float::class.javaObjectType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask marks which arguments take their defaults, and the final null fills the marker
      // parameter of the default-argument constructor.
      localConstructor.newInstance(
          discount,
          method,
          type,
          price,
          revertDate,
          save,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: BranchPrice?) {
    // This adapter never writes a null BranchPrice itself, so callers must wrap it with nullSafe
    // for that.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null fields are emitted as JSON null or skipped with their names, according to the writer's
    // serializeNulls setting.
    writer.name("discount")
    nullableDiscountAdapter.toJson(writer, value.discount)

    writer.name("method")
    nullableStringAdapter.toJson(writer, value.method)

    writer.name("type")
    nullableStringAdapter.toJson(writer, value.type)

    writer.name("price")
    nullableFloatAdapter.toJson(writer, value.price)

    writer.name("revertDate")
    nullableStringAdapter.toJson(writer, value.revertDate)

    writer.name("save")
    nullableFloatAdapter.toJson(writer, value.save)

    writer.endObject()
  }
}
