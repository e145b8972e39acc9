/*
 * Reads and writes BandPppDeals, mapping six JSON keys onto its own two properties and the four it
 * hands to Band. fromJson gathers values into locals and clears one bit of mask0 for each
 * defaulted constructor parameter it reads. It then builds the instance with the ordinary
 * constructor, or, when any defaulted key is missing, with the default-argument constructor cached
 * in constructorRef. order has no default, so a missing order or a JSON null for order or type
 * ends the read with an exception.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BandPppDealsJsonAdapter(moshi: Moshi) : JsonAdapter<BandPppDeals>() {
  private val options: JsonReader.Options = JsonReader.Options.of("marketClubExclusive",
      "limit", "order", "type", "bandName", "count")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "marketClubExclusive")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "limit")

  /**
   * intAdapter and stringAdapter are the non-null variants: fromJson throws on a JSON null for
   * order or type instead of storing it.
   */
  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "order")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "type")

  @Volatile
  private var constructorRef: Constructor<BandPppDeals>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("BandPppDeals").append(')')
  }

  override fun fromJson(reader: JsonReader): BandPppDeals? {
    var marketClubExclusive: String? = null
    var limit: Int? = null
    var order: Int? = null
    var type: String? = null
    var bandName: String? = null
    var count: Int? = null
    // Bit positions follow constructor parameter order, so type is bit 3 and bandName bit 4, even
    // though order's bit 2 is never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          marketClubExclusive = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }

        1 -> {
          limit = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }

        2 -> {
          order = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("order", "order", reader)
        }

        3 -> {
          type = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("type", "type", reader)
          // 0xfffffff7 has every bit set except bit 3, the same as 8.inv().
          mask0 = mask0 and 0xfffffff7.toInt()
        }

        4 -> {
          bandName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }

        5 -> {
          count = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc4 has every bit set except 0, 1, 3, 4 and 5, so it means every defaulted parameter
    // was read; bit 2 stays set because order has no default. The cast of type cannot fail here,
    // since bit 3 is cleared only after a non-null read.
    if (mask0 == 0xffffffc4.toInt()) {
      return BandPppDeals(
          marketClubExclusive = marketClubExclusive,
          limit = limit,
          order = order ?: throw Util.missingProperty("order", "order", reader),
          type = type as String,
          bandName = bandName,
          count = count
      )
    } else {
      // For example, JSON holding only order 3 and a type gives mask0 0xfffffff7, and this
      // constructor then fills the null defaults for marketClubExclusive, limit, bandName and
      // count.
      @Suppress("DEPRECATION")
      val localConstructor: Constructor<BandPppDeals> = this.constructorRef ?:
          BandPppDeals::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType,
          Int::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
      }
      return localConstructor.newInstance(
          /* marketClubExclusive = */ marketClubExclusive,
          /* limit = */ limit,
          /* order = */ order ?: throw Util.missingProperty("order", "order", reader),
          /* type = */ type,
          /* bandName = */ bandName,
          /* count = */ count,
          /* mask0 = */ mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Writes all six keys in options order; a null value throws, so a nullable result needs the
   * nullSafe() wrapper.
   */
  override fun toJson(writer: JsonWriter, value: BandPppDeals?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("marketClubExclusive")
    nullableStringAdapter.toJson(writer, value.marketClubExclusive)
    writer.name("limit")
    nullableIntAdapter.toJson(writer, value.limit)
    writer.name("order")
    intAdapter.toJson(writer, value.order)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("bandName")
    nullableStringAdapter.toJson(writer, value.bandName)
    writer.name("count")
    nullableIntAdapter.toJson(writer, value.count)
    writer.endObject()
  }
}
