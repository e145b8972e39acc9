/*
 * Reads and writes Promotion as a JSON object through Moshi. fromJson stores each known key in a
 * local and clears that key's bit in mask0. When all nine keys were seen it calls the Promotion
 * constructor directly; otherwise it calls the class's synthetic defaults constructor
 * reflectively, passing mask0 so parameters whose bit is still set take their declared defaults.
 * That reflective constructor is looked up once and cached in constructorRef. toJson writes all
 * nine keys in a fixed order.
 */
package com.drateza.middleware.models.response.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDateTime
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
class PromotionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Promotion>() {
  /**
   * The index of each name is both the branch selectName picks in fromJson and the bit that branch
   * clears: index i clears bit 1 shl i, so index 8 (appLink) clears 0x100.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("promotionId",
      "tags", "dealDescription", "isMarketClubExclusive", "marketClubExclusiveMessage",
      "expiryDateTime", "association", "badgeImageUrl", "appLink")

  /**
   * Shared by promotionId, dealDescription, marketClubExclusiveMessage, badgeImageUrl and appLink.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "promotionId")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "tags")

  /**
   * Non-nullable: a JSON null for isMarketClubExclusive throws instead of falling back to false.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "isMarketClubExclusive")

  private val nullableLocalDateTimeAdapter: JsonAdapter<LocalDateTime?> =
      moshi.adapter(LocalDateTime::class.java, emptySet(), "expiryDateTime")

  private val nullableAssociationAdapter: JsonAdapter<Association?> =
      moshi.adapter(Association::class.java, emptySet(), "association")

  /**
   * Volatile so a constructor cached by one thread is seen by others; two threads that both find
   * it null just look it up twice and store an equivalent result.
   */
  @Volatile
  private var constructorRef: Constructor<Promotion>? = null

  /**
   * Capacity 31 is the exact length of the result: 21 for the prefix, 9 for the class name, 1 for
   * the parenthesis.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Promotion").append(')') }

  override fun fromJson(reader: JsonReader): Promotion {
    var promotionId: String? = null
    var tags: List<String>? = null
    var dealDescription: String? = null
    // Starts at false like the class default; if the key is absent, bit 0x8 stays set and the
    // defaults constructor ignores this value.
    var isMarketClubExclusive: Boolean = false
    var marketClubExclusiveMessage: String? = null
    var expiryDateTime: LocalDateTime? = null
    var association: Association? = null
    var badgeImageUrl: String? = null
    var appLink: String? = null
    // Each cleared bit marks a parameter read from JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          promotionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          tags = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          dealDescription = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          // Unlike the other branches, a null value throws here, before the bit is cleared.
          isMarketClubExclusive = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isMarketClubExclusive", "isMarketClubExclusive",
              reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          marketClubExclusiveMessage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          expiryDateTime = nullableLocalDateTimeAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          association = nullableAssociationAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          badgeImageUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          appLink = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0x1ff.inv() has bits 0 to 8 cleared, so this holds only when all nine keys appeared; a
    // repeated key clears the same bit again and changes nothing.
    return if (mask0 == 0x1ff.inv()) {
      // All parameters with defaults are set, invoke the constructor directly
      Promotion(
          promotionId = promotionId,
          tags = tags,
          dealDescription = dealDescription,
          isMarketClubExclusive = isMarketClubExclusive,
          marketClubExclusiveMessage = marketClubExclusiveMessage,
          expiryDateTime = expiryDateTime,
          association = association,
          badgeImageUrl = badgeImageUrl,
          appLink = appLink
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Promotion> = this.constructorRef ?:
          Promotion::class.java.getDeclaredConstructor(String::class.java,
              List::class.java, String::class.java, Boolean::class.javaPrimitiveType,
              String::class.java, LocalDateTime::class.java, Association::class.java,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the parameter list given to getDeclaredConstructor: the nine values, then
      // mask0 as the Int, then null for the DEFAULT_CONSTRUCTOR_MARKER slot; values whose bit is
      // still set are replaced by their defaults.
      localConstructor.newInstance(
          promotionId,
          tags,
          dealDescription,
          isMarketClubExclusive,
          marketClubExclusiveMessage,
          expiryDateTime,
          association,
          badgeImageUrl,
          appLink,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Promotion?) {
    // This adapter refuses null; wrapping it with nullSafe() makes a null value write as JSON
    // null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as options, which is also the constructor's parameter
    // order.
    writer.beginObject()
    writer.name("promotionId")
    nullableStringAdapter.toJson(writer, value_.promotionId)
    writer.name("tags")
    nullableListOfStringAdapter.toJson(writer, value_.tags)
    writer.name("dealDescription")
    nullableStringAdapter.toJson(writer, value_.dealDescription)
    writer.name("isMarketClubExclusive")
    booleanAdapter.toJson(writer, value_.isMarketClubExclusive)
    writer.name("marketClubExclusiveMessage")
    nullableStringAdapter.toJson(writer, value_.marketClubExclusiveMessage)
    writer.name("expiryDateTime")
    nullableLocalDateTimeAdapter.toJson(writer, value_.expiryDateTime)
    writer.name("association")
    nullableAssociationAdapter.toJson(writer, value_.association)
    writer.name("badgeImageUrl")
    nullableStringAdapter.toJson(writer, value_.badgeImageUrl)
    writer.name("appLink")
    nullableStringAdapter.toJson(writer, value_.appLink)
    writer.endObject()
  }
}
