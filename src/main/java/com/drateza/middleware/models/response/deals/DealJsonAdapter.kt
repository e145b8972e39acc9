/*
 * Converts Deal to and from JSON for Moshi, which uses this adapter for the @JsonClass-annotated
 * Deal. Property adapters are resolved from the Moshi instance when the adapter is built and are
 * reused on every call. fromJson walks the object's keys, stores each recognised value in a local
 * variable, and clears one mask bit per key. At the end it calls Deal's constructor directly if
 * all 13 keys appeared, or otherwise the cached default-argument constructor with the mask, so
 * absent keys take Deal's declared defaults. toJson writes all 13 properties under the same JSON
 * names, so its output can be read back by fromJson.
 */
package com.drateza.middleware.models.response.deals

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.response.product.Badge
import org.threeten.bp.LocalDateTime
import java.lang.reflect.Constructor

@Suppress("unused", "DEPRECATION")
class DealJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Deal>() {
    /**
     * The position of each name is the index selectName returns and also the bit fromJson clears:
     * index n clears bit 1 shl n, so badge at index 12 clears 0x1000.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("promotionId", "categoryId",
            "dealCategoryList", "promotionDescription", "isMarketClubExclusive",
            "marketClubExclusiveMessage", "productCount", "effectiveDateTime", "revertDateTime",
            "expiryDateTime", "imageUrl", "legalText", "badge")

    /**
     * One nullable String adapter serves all five string properties; the name argument only labels
     * the property in Moshi's lookup error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "promotionId")

    /**
     * For this parameterized List type, Moshi supplies a list adapter that reads and writes each
     * element through the adapter for DealCategoryListItem.
     */
    private val nullableListOfDealCategoryListItemAdapter: JsonAdapter<List<DealCategoryListItem>?>
    = moshi.adapter(Types.newParameterizedType(List::class.java, DealCategoryListItem::class.java)
            , emptySet(), "dealCategoryList")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "isMarketClubExclusive")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "productCount")

    /**
     * One adapter serves offerStarts, offerEnds and expiryDateTime.
     */
    private val nullableLocalDateTimeAdapter: JsonAdapter<LocalDateTime?> =
            moshi.adapter(LocalDateTime::class.java, emptySet(), "offerStarts")

    private val nullableBadgeAdapter: JsonAdapter<Badge?> =
            moshi.adapter(Badge::class.java, emptySet(), "badge")

    @Volatile
    private var constructorRef: Constructor<Deal>? = null

    override fun toString(): String =
            buildString(26) {
                append("GeneratedJsonAdapter(")
                                .append("Deal")
                                .append(')')
            }

    override fun fromJson(reader: JsonReader): Deal? {
        var promotionId: String? = null
        var categoryId: String? = null
        var dealCategoryList: List<DealCategoryListItem>? = null
        var promotionDescription: String? = null
        // Starts as false to match the constructor default. After the loop it cannot be null,
        // because a JSON null for this key throws below.
        var isMarketClubExclusive: Boolean? = false
        var marketClubExclusiveMessage: String? = null
        var productCount: Int? = null
        var offerStarts: LocalDateTime? = null
        var offerEnds: LocalDateTime? = null
        var expiryDateTime: LocalDateTime? = null
        var imageUrl: String? = null
        var legalText: String? = null
        var badge: Badge? = null
        // All 32 bits start set, and only the low 13 are ever cleared, one per key found.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    promotionId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    categoryId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    dealCategoryList = nullableListOfDealCategoryListItemAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    promotionDescription = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    isMarketClubExclusive = booleanAdapter.fromJson(reader)
                    // The property is a non-null Boolean, so a JSON null raises a
                    // JsonDataException built by Util.unexpectedNull instead of falling back to
                    // false.
                    if (isMarketClubExclusive == null) {
                        throw Util.unexpectedNull("isMarketClubExclusive",
                                "isMarketClubExclusive", reader)
                    }
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    marketClubExclusiveMessage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    productCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    offerStarts = nullableLocalDateTimeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    offerEnds = nullableLocalDateTimeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    expiryDateTime = nullableLocalDateTimeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    imageUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    legalText = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    badge = nullableBadgeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
            }
        }
        reader.endObject()
        // When all 13 keys are present, bits 0 through 12 are cleared, leaving 0xffffe000. Missing
        // even one key, for example badge, leaves bit 0x1000 set and sends control to the
        // reflective path.
        if (mask0 == 0xffffe000.toInt()) {
            return Deal(
                    promotionId = promotionId,
                    categoryId = categoryId,
                    dealCategoryList = dealCategoryList,
                    promotionDescription = promotionDescription,
                    isMarketClubExclusive = isMarketClubExclusive!!,
                    marketClubExclusiveMessage = marketClubExclusiveMessage,
                    productCount = productCount,
                    offerStarts = offerStarts,
                    offerEnds = offerEnds,
                    expiryDateTime = expiryDateTime,
                    imageUrl = imageUrl,
                    legalText = legalText,
                    badge = badge
            )
        } else {
            // The types list Deal's 13 constructor parameters in declaration order, with the list
            // as MutableList (java.util.List at runtime) and the flag as primitive boolean, then
            // the primitive int mask and the marker. Reordering Deal's parameters without updating
            // this list makes getDeclaredConstructor throw NoSuchMethodException.
            @Suppress("LocalVariableName")
            val localConstructor: Constructor<Deal> = this.constructorRef ?:
            Deal::class.java.getDeclaredConstructor(String::class.java, String::class.java, MutableList::class.java, String::class.java,
                    Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaObjectType, LocalDateTime::class.java, LocalDateTime::class.java, LocalDateTime::class.java , String::class.java, String::class.java, Badge::class.java, Int::class.javaPrimitiveType  , Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Arguments follow the same order. Absent keys still pass their local initial values,
            // which the constructor ignores for every bit left set in mask0. The final null fills
            // the DefaultConstructorMarker slot.
            return localConstructor.newInstance(
                    promotionId,
                    categoryId,
                    dealCategoryList,
                    promotionDescription,
                    isMarketClubExclusive,
                    marketClubExclusiveMessage,
                    productCount,
                    offerStarts,
                    offerEnds,
                    expiryDateTime,
                    imageUrl,
                    legalText,
                    badge,
                    mask0,
                    null)
        }
    }

    /**
     * A null Deal is rejected, so callers that may pass null must go through nullSafe().
     * offerStarts and offerEnds are written as effectiveDateTime and revertDateTime. Null
     * properties appear or are dropped according to the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: Deal?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("promotionId")
        nullableStringAdapter.toJson(writer, value_.promotionId)
        writer.name("categoryId")
        nullableStringAdapter.toJson(writer, value_.categoryId)
        writer.name("dealCategoryList")
        nullableListOfDealCategoryListItemAdapter.toJson(writer, value_.dealCategoryList)
        writer.name("promotionDescription")
        nullableStringAdapter.toJson(writer, value_.promotionDescription)
        writer.name("isMarketClubExclusive")
        booleanAdapter.toJson(writer, value_.isMarketClubExclusive)
        writer.name("marketClubExclusiveMessage")
        nullableStringAdapter.toJson(writer, value_.marketClubExclusiveMessage)
        writer.name("productCount")
        nullableIntAdapter.toJson(writer, value_.productCount)
        writer.name("effectiveDateTime")
        nullableLocalDateTimeAdapter.toJson(writer, value_.offerStarts)
        writer.name("revertDateTime")
        nullableLocalDateTimeAdapter.toJson(writer, value_.offerEnds)
        writer.name("expiryDateTime")
        nullableLocalDateTimeAdapter.toJson(writer, value_.expiryDateTime)
        writer.name("imageUrl")
        nullableStringAdapter.toJson(writer, value_.imageUrl)
        writer.name("legalText")
        nullableStringAdapter.toJson(writer, value_.legalText)
        writer.name("badge")
        nullableBadgeAdapter.toJson(writer, value_.badge)
        writer.endObject()
    }
}
