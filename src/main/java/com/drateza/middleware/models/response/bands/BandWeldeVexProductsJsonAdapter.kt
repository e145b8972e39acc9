/*
 * Converts JSON objects to and from BandWeldeVexProducts with Moshi's reader and writer. fromJson
 * gathers nine fields into locals, clearing a mask bit for each of the five fields that have
 * defaults. It then builds the object with the plain constructor when all five appeared, or with
 * the cached reflective defaults constructor otherwise. recommendationIds and order are required,
 * and toJson writes every property in the options order.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for [BandWeldeVexProducts] using Moshi's generated adapter style.
 */
internal class BandWeldeVexProductsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BandWeldeVexProducts>() {
  /**
   * selectName returns the position in this list, which the when in fromJson uses as its branch
   * number, from 0 for start to 8 for count.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("start", "limit",
      "recommendationIds", "campaignName", "groupName", "order", "type", "bandName", "count")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "start")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "recommendationIds")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "campaignName")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "order")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * It is looked up once, on the first read that lacks a defaulted field, and then reused; a
   * concurrent first read may repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<BandWeldeVexProducts>? = null

  override fun toString(): String = buildString(46) {
    append("GeneratedJsonAdapter(").append("BandWeldeVexProducts").append(')')
  }

  override fun fromJson(reader: JsonReader): BandWeldeVexProducts {
    var start: Int? = null
    var limit: Int? = null
    var recommendationIds: List<String>? = null
    var campaignName: String? = null
    var groupName: String? = null
    var order: Int? = null
    var type: String? = null
    var bandName: String? = null
    var count: Int? = null
    // Bits 0, 1, 6, 7 and 8 belong to start, limit, type, bandName and count and are cleared when
    // read. Bits 2 to 5, for recommendationIds, campaignName, groupName and order, stay set
    // because those parameters have no defaults.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // start
          start = nullableIntAdapter.fromJson(reader)
          mask = mask and 0x00000001.inv()
        }
        1 -> {
          // limit
          limit = nullableIntAdapter.fromJson(reader)
          mask = mask and 0x00000002.inv()
        }
        // An explicit null list throws at once, while an absent list throws missingProperty only
        // after the object ends.
        2 -> {
          // recommendationIds
          recommendationIds = listOfStringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("recommendationIds", "recommendationIds", reader)
        }
        // campaignName and groupName clear no bit: if absent they stay null and are passed as
        // null, not replaced by a default.
        3 -> {
          // campaignName
          campaignName = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          // groupName
          groupName = nullableStringAdapter.fromJson(reader)
        }
        5 -> {
          // order
          order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order", reader)
        }
        6 -> {
          // type
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
          mask = mask and 0x00000040.inv()
        }
        7 -> {
          // bandName
          bandName = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x00000080.inv()
        }
        8 -> {
          // count
          count = nullableIntAdapter.fromJson(reader)
          mask = mask and 0x00000100.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFE3C is -1 with 0x1C3 cleared, so it matches only when start, limit, type, bandName
    // and count were all read. If only count is missing, 0x100 stays set and the reflective path
    // is taken.
    if (mask == 0xFFFFFE3C.toInt()) {
      // All parameters with defaults are present.
      return BandWeldeVexProducts(
        start = start,
        limit = limit,
        recommendationIds = recommendationIds ?: throw
            Util.missingProperty("recommendationIds", "recommendationIds", reader),
        campaignName = campaignName,
        groupName = groupName,
        order = order ?: throw Util.missingProperty("order", "order", reader),
        type = type!!,
        bandName = bandName,
        count = count,
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<BandWeldeVexProducts> =
          this.constructorRef ?:
          BandWeldeVexProducts::class.java
            .getDeclaredConstructor(Int::class.javaObjectType, Int::class.javaObjectType,
            List::class.java, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, String::class.java, String::class.java,
            Int::class.javaObjectType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments keep the declared parameter order, followed by the mask and a null marker.
      // Required fields are checked before the call, and each defaulted bit still set makes the
      // constructor use that parameter's default, so a null type is replaced.
      return localConstructor.newInstance(
          start,
          limit,
          recommendationIds ?: throw Util.missingProperty("recommendationIds", "recommendationIds",
              reader),
          campaignName,
          groupName,
          order ?: throw Util.missingProperty("order", "order", reader),
          type,
          bandName,
          count,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: BandWeldeVexProducts?) {
    // Null is refused rather than written; wrap this adapter with nullSafe to emit JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Fields go out in the same order as the options list, so a written object reads back through
    // the matching branches.
    writer.beginObject()
    writer.name("start")
    nullableIntAdapter.toJson(writer, value_.start)
    writer.name("limit")
    nullableIntAdapter.toJson(writer, value_.limit)
    writer.name("recommendationIds")
    listOfStringAdapter.toJson(writer, value_.recommendationIds)
    writer.name("campaignName")
    nullableStringAdapter.toJson(writer, value_.campaignName)
    writer.name("groupName")
    nullableStringAdapter.toJson(writer, value_.groupName)
    writer.name("order")
    intAdapter.toJson(writer, value_.order)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("bandName")
    nullableStringAdapter.toJson(writer, value_.bandName)
    writer.name("count")
    nullableIntAdapter.toJson(writer, value_.count)
    writer.endObject()
  }
}
