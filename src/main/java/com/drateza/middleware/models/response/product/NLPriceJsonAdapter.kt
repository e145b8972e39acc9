/*
 * Reads and writes NLPrice as JSON through Moshi, handing each nested object to the adapter Moshi
 * supplies for BranchPrice or CompanyPrice. In fromJson, known keys are matched by index and each
 * read clears a bit in a presence mask. The mask picks the plain constructor when both keys
 * appeared, or a cached defaults constructor otherwise.
 */
package com.drateza.middleware.models.response.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class NLPriceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NLPrice>() {
  /**
   * Index 0 is the wire key price, which fills branchPrice, and index 1 is companyPrice.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("price", "companyPrice")

  private val nullableBranchPriceAdapter: JsonAdapter<BranchPrice?> =
      moshi.adapter(BranchPrice::class.java, emptySet(), "branchPrice")

  private val nullableCompanyPriceAdapter: JsonAdapter<CompanyPrice?> =
      moshi.adapter(CompanyPrice::class.java, emptySet(), "companyPrice")

  @Volatile
  private var constructorRef: Constructor<NLPrice>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"NLPrice"})"

  override fun fromJson(reader: JsonReader): NLPrice {
    var branchPrice: BranchPrice? = null
    var companyPrice: CompanyPrice? = null
    // Bit 0 tracks price and bit 1 tracks companyPrice, and a read clears its bit. So a body with
    // only price leaves 0xfffffffe, and {} leaves -1.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          branchPrice = this.nullableBranchPriceAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          companyPrice = this.nullableCompanyPriceAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both bits cleared gives 0xfffffffc. The bit is cleared whatever value was decoded, so a key
    // given as JSON null still counts as present.
    if (mask0 == 0xfffffffc.toInt()) {
      return NLPrice(
          branchPrice,
          companyPrice
      )
    } else {
      // The defaults constructor takes both fields, the int mask and a marker parameter. It is
      // looked up once and cached for later calls.
      val localConstructor: Constructor<NLPrice> = this.constructorRef ?:
          NLPrice::class.java.getDeclaredConstructor(BranchPrice::class.java,
          CompanyPrice::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
          branchPrice,
          companyPrice,
          mask0,
          null
      )
    }
  }

  /**
   * Both keys are written in this order, with the key price carrying branchPrice.
   */
  override fun toJson(writer: JsonWriter, value_: NLPrice?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("price")
    this.nullableBranchPriceAdapter.toJson(writer, value_.branchPrice)
    writer.name("companyPrice")
    this.nullableCompanyPriceAdapter.toJson(writer, value_.companyPrice)
    writer.endObject()
  }
}
