/*
 * Converts JSON objects to and from BandLoyaltyCarousel with Moshi's streaming reader and writer.
 * fromJson reads each known name into a local and clears one mask bit for each defaulted field it
 * sees. After the object ends, it calls the plain constructor if every defaulted field was seen;
 * otherwise it calls the cached reflective defaults constructor with that mask. toJson writes all
 * six properties in a fixed order through the same delegate adapters.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for [BandLoyaltyCarousel] using Moshi's generated adapter style.
 */
internal class BandLoyaltyCarouselJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BandLoyaltyCarousel>() {
  /**
   * selectName returns the index in this list, so the when branches in fromJson depend on this
   * exact order: 0 is order and 5 is caption.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("order", "type", "bandName",
      "count", "externalId", "caption")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "order")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "bandName")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "count")

  /**
   * It is looked up on the first fromJson call that needs defaults and reused afterwards; two
   * threads racing on that first call may both look it up.
   */
  @Volatile
  private var constructorRef: Constructor<BandLoyaltyCarousel>? = null

  /**
   * 41 is the exact length: 21 characters of prefix, 19 of class name and the closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("BandLoyaltyCarousel").append(')')
  }

  override fun fromJson(reader: JsonReader): BandLoyaltyCarousel {
    var order: Int? = null
    var type: String? = null
    var bandName: String? = null
    var count: Int? = null
    var externalId: String? = null
    var caption: String? = null
    // All bits start set; bits 1 to 5 stand for type, bandName, count, externalId and caption, and
    // a bit left set means that argument takes its default. Bit 0, for order, is never cleared
    // because order has no default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // order
          order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order", reader)
        }
        1 -> {
          // type
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
          mask = mask and 0x00000002.inv()
        }
        2 -> {
          // bandName
          bandName = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x00000004.inv()
        }
        3 -> {
          // count
          count = nullableIntAdapter.fromJson(reader)
          mask = mask and 0x00000008.inv()
        }
        4 -> {
          // externalId
          externalId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x00000010.inv()
        }
        5 -> {
          // caption
          caption = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x00000020.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFC1 is -1 with 0x3E (bits 1 to 5) cleared, so a match means all five were read. Type
    // is then non-null, because its bit clears only after a non-null read, which is why the !!
    // holds.
    if (mask == 0xFFFFFFC1.toInt()) {
      // All parameters with defaults are present.
      return BandLoyaltyCarousel(
        order = order ?: throw Util.missingProperty("order", "order", reader),
        type = type!!,
        bandName = bandName,
        count = count,
        externalId = externalId,
        caption = caption,
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<BandLoyaltyCarousel> =
          this.constructorRef ?:
          BandLoyaltyCarousel::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            String::class.java, String::class.java, Int::class.javaObjectType, String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // The mask makes the constructor substitute defaults for absent fields, including a null
      // type, and the trailing null fills the marker parameter. An absent order throws
      // missingProperty before the call.
      return localConstructor.newInstance(
          order ?: throw Util.missingProperty("order", "order", reader),
          type,
          bandName,
          count,
          externalId,
          caption,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: BandLoyaltyCarousel?) {
    // Null is refused instead of written as JSON null; callers that need null output wrap this
    // adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("order")
    intAdapter.toJson(writer, value_.order)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("bandName")
    nullableStringAdapter.toJson(writer, value_.bandName)
    writer.name("count")
    nullableIntAdapter.toJson(writer, value_.count)
    writer.name("externalId")
    nullableStringAdapter.toJson(writer, value_.externalId)
    writer.name("caption")
    nullableStringAdapter.toJson(writer, value_.caption)
    writer.endObject()
  }
}
