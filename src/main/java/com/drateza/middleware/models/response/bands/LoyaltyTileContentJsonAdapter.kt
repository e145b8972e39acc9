/*
 * Converts LoyaltyTileContent to and from JSON for Moshi with the same scheme as
 * ContentJsonAdapter. Keys are read in any order, and a bit mask records which of the two
 * appeared. A missing key sends construction through Kotlin's synthetic defaults constructor,
 * looked up once by reflection and cached. toJson writes both keys every time.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.response.loyalty.LoyaltyContentType
import com.drateza.middleware.models.response.loyalty.Offer
import java.lang.reflect.Constructor

class LoyaltyTileContentJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LoyaltyTileContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("loyaltyContentType", "offers")

  private val nullableLoyaltyContentTypeAdapter: JsonAdapter<LoyaltyContentType?> =
      moshi.adapter(LoyaltyContentType::class.java, emptySet(), "loyaltyContentType")

  /**
   * Types.newParameterizedType builds the List<Offer> type, so Moshi returns a list adapter that
   * reads each element with Offer's adapter.
   */
  private val nullableListOfOfferAdapter: JsonAdapter<List<Offer>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Offer::class.java), emptySet(),
      "offers")

  @Volatile
  private var constructorRef: Constructor<LoyaltyTileContent>? = null
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("LoyaltyTileContent").append(')') }

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): LoyaltyTileContent {
    var loyaltyContentType: LoyaltyContentType? = null
    var offers: List<Offer>? = null
    // Bit 0 tracks loyaltyContentType and bit 1 tracks offers; both start set, meaning use the
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          loyaltyContentType = nullableLoyaltyContentTypeAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          offers = nullableListOfOfferAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
      }
    }
    reader.endObject()
    // -4 is -1 with bits 0 and 1 cleared, so both keys were read. If only offers came, the mask is
    // -3 and loyaltyContentType falls back to its default null.
    if (mask0 == -4) {
      return LoyaltyTileContent(
        loyaltyContentType = loyaltyContentType,
        offers = offers
      )
    } else {
      // The parameters must match LoyaltyTileContent's constructor order, followed by the Int mask
      // and the marker, or the lookup throws.
      val localConstructor: Constructor<LoyaltyTileContent> = this.constructorRef ?:
          LoyaltyTileContent::class.java.getDeclaredConstructor(LoyaltyContentType::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          loyaltyContentType,
          offers,
          mask0,
          null
      )
    }
  }

  /**
   * Rejects a null value; nullable writes must go through nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: LoyaltyTileContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("loyaltyContentType")
    nullableLoyaltyContentTypeAdapter.toJson(writer, value_.loyaltyContentType)
    writer.name("offers")
    nullableListOfOfferAdapter.toJson(writer, value_.offers)
    writer.endObject()
  }
}
