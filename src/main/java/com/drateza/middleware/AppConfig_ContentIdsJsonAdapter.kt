/*
 * Converts ContentIds, a flat object of twelve optional strings, to and from JSON. fromJson reads
 * keys in any order, skips unknown ones and clears one mask bit per known key. It then builds the
 * result with the plain constructor only if all twelve keys appeared; otherwise the mask drives
 * the Kotlin default-arguments constructor, which it finds by reflection and caches. toJson writes
 * all twelve keys in the same order as the options list.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.AppConfig.ContentIds
import java.lang.reflect.Constructor

class AppConfig_ContentIdsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ContentIds>() {
  /**
   * The position of each name is the index selectName returns and the bit it clears: pricePromise
   * is 0 with 0x1, and marketPlaceLearnMore is 11 with 0x800.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pricePromise", "openingHours",
      "faqs", "privacyPolicy", "termsAndConditions", "bazaarVoiceTermsAndConditions",
      "bazaarReviewGuidelines", "warrantyLegalText", "guestCheckoutText", "marketclubOfferConditions",
      "marketclubDeals", "marketPlaceLearnMore")

  /**
   * Every property is a nullable String, so this one adapter reads and writes all twelve. The
   * field name passed here only labels the lookup.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "pricePromise")

  /**
   * Filled lazily on the first partial object. If two threads race, both may run the lookup and
   * store equivalent constructors, so later calls reuse whichever was stored.
   */
  @Volatile
  private var constructorRef: Constructor<ContentIds>? = null

  /**
   * The capacity hint matches the 42 characters of the finished string.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("AppConfig.ContentIds").append(')') }

  override fun fromJson(reader: JsonReader): ContentIds {
    var localPricePromise: String? = null
    var localOpeningHours: String? = null
    var localFaqs: String? = null
    var localPrivacyPolicy: String? = null
    var localTermsAndConditions: String? = null
    var localBazaarVoiceTermsAndConditions: String? = null
    var localBazaarReviewGuidelines: String? = null
    var localWarrantyLegalText: String? = null
    var localGuestCheckoutText: String? = null
    var localMarketclubOfferConditions: String? = null
    var localMarketclubDeals: String? = null
    var localMarketPlaceLearnMore: String? = null
    // Starts as all ones. Each key read clears bit 1 shl index, and bits 12 and up are never
    // touched.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, the later value replaces the earlier one and its bit is already clear.
      when (reader.selectName(options)) {
        0 -> {
            localPricePromise = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x1.inv()
        }
        1 -> {
            localOpeningHours = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x2.inv()
        }
        2 -> {
            localFaqs = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x4.inv()
        }
        3 -> {
            localPrivacyPolicy = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x8.inv()
        }
        4 -> {
            localTermsAndConditions = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x10.inv()
        }
        5 -> {
            localBazaarVoiceTermsAndConditions =
                nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x20.inv()
        }
        6 -> {
            localBazaarReviewGuidelines = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x40.inv()
        }
        7 -> {
            localWarrantyLegalText = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x80.inv()
        }
        8 -> {
            localGuestCheckoutText = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x100.inv()
        }
        9 -> {
            localMarketclubOfferConditions = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x200.inv()
        }
        10 -> {
            localMarketclubDeals = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x400.inv()
        }
        11 -> {
            localMarketPlaceLearnMore = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x800.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff000 is ~0xfff, meaning the low twelve bits are all clear because every key was read.
    // An empty object leaves the mask at -1, so every property takes its default.
    if (mask0 == 0xfffff000.toInt()) {
      return ContentIds(
        localPricePromise,
        localOpeningHours,
        localFaqs,
        localPrivacyPolicy,
        localTermsAndConditions,
        localBazaarVoiceTermsAndConditions,
        localBazaarReviewGuidelines,
        localWarrantyLegalText,
        localGuestCheckoutText,
        localMarketclubOfferConditions,
        localMarketclubDeals,
        localMarketPlaceLearnMore
      )
    } else {
      // Takes the twelve Strings, then the mask, then a marker passed as null. Each still-set low
      // bit tells Kotlin to replace the null local with the declared default. For example, if only
      // faqs was sent, the mask is ~0x4.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ContentIds> = this.constructorRef ?:
          ContentIds::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      return localConstructor.newInstance(
          localPricePromise,
          localOpeningHours,
          localFaqs,
          localPrivacyPolicy,
          localTermsAndConditions,
          localBazaarVoiceTermsAndConditions,
          localBazaarReviewGuidelines,
          localWarrantyLegalText,
          localGuestCheckoutText,
          localMarketclubOfferConditions,
          localMarketclubDeals,
          localMarketPlaceLearnMore,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * A null value throws, so callers wanting null support must wrap the adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: ContentIds?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Whether null properties appear as JSON null or are dropped depends on the writer's
    // serializeNulls setting.
    writer.beginObject()
    writer.name("pricePromise")
    nullableStringAdapter.toJson(writer, value_.pricePromise)
    writer.name("openingHours")
    nullableStringAdapter.toJson(writer, value_.openingHours)
    writer.name("faqs")
    nullableStringAdapter.toJson(writer, value_.faqs)
    writer.name("privacyPolicy")
    nullableStringAdapter.toJson(writer, value_.privacyPolicy)
    writer.name("termsAndConditions")
    nullableStringAdapter.toJson(writer, value_.termsAndConditions)
    writer.name("bazaarVoiceTermsAndConditions")
    nullableStringAdapter.toJson(writer, value_.bazaarVoiceTermsAndConditions)
    writer.name("bazaarReviewGuidelines")
    nullableStringAdapter.toJson(writer, value_.bazaarReviewGuidelines)
    writer.name("warrantyLegalText")
    nullableStringAdapter.toJson(writer, value_.warrantyLegalText)
    writer.name("guestCheckoutText")
    nullableStringAdapter.toJson(writer, value_.guestCheckoutText)
    writer.name("marketclubOfferConditions")
    nullableStringAdapter.toJson(writer, value_.marketclubOfferConditions)
    writer.name("marketclubDeals")
    nullableStringAdapter.toJson(writer, value_.marketclubDeals)
    writer.name("marketPlaceLearnMore")
    nullableStringAdapter.toJson(writer, value_.marketPlaceLearnMore)
    writer.endObject()
  }
}
