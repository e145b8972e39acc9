/*
 * Converts PaymentInfoItem to and from a JSON object with the keys amount, tenderType, summary,
 * paymentInstrumentId, paymentMethodId and giftCard. fromJson reads the keys in any order and
 * hands each value to an adapter for its type, taken from the Moshi instance. It also records in a
 * bit mask which keys it saw. When every key appeared, it calls the primary constructor; otherwise
 * it calls the Kotlin defaults constructor, found by reflection once and cached, so absent
 * properties take their declared defaults. toJson writes all six keys in a fixed order.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [PaymentInfoItem].
 */
class PaymentInfoItemJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentInfoItem>() {
    /**
     * Holds the cached defaults constructor and is volatile so that a lookup by one thread becomes
     * visible to others; concurrent first calls may each look it up, and each stores the same
     * constructor.
     */
    @Volatile private var constructorRef: Constructor<PaymentInfoItem>? = null

    /**
     * The position of each name here is what selectName returns, and it picks both the branch in
     * fromJson and the mask bit, which is 1 shl position.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "amount",
            "tenderType",
            "summary",
            "paymentInstrumentId",
            "paymentMethodId",
            "giftCard"
        )

    /**
     * One String adapter serves amount, paymentInstrumentId and paymentMethodId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "amount")

    private val nullableTenderTypeAdapter: JsonAdapter<TenderType?> =
        moshi.adapter(TenderType::class.java, emptySet(), "tenderType")

    private val nullableListOfStringAdapter: JsonAdapter<List<String?>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "summary"
        )

    private val nullableGiftCardAdapter: JsonAdapter<GiftCard?> =
        moshi.adapter(GiftCard::class.java, emptySet(), "giftCard")

    override fun toString(): String {
        // Capacity 37 is the exact length of GeneratedJsonAdapter(PaymentInfoItem), that is 21 +
        // 15 + 1.
        val sb = StringBuilder(37)
        sb.append("GeneratedJsonAdapter(").append("PaymentInfoItem").append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): PaymentInfoItem? {
        reader.beginObject()
        // All bits start set, and each key found clears its bit, so a set bit among the low six
        // means that property was absent. A key present with JSON null still clears its bit and
        // yields null, and a repeated key overwrites the earlier value.
        var mask = -1
        var amount: String? = null
        var tenderType: TenderType? = null
        var summary: List<String?>? = null
        var paymentInstrumentId: String? = null
        var paymentMethodId: String? = null
        var giftCard: GiftCard? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Names not in options are skipped together with their values, so unknown keys
                    // are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    amount = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    tenderType = nullableTenderTypeAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    summary = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    paymentInstrumentId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    paymentMethodId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    giftCard = nullableGiftCardAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
            }
        }
        reader.endObject()
        // All fields present: call the primary constructor; otherwise use the
        // synthetic defaults constructor so missing fields keep their default values.
        return if (mask == -64) {
            // Reached when mask is -64, which is -1 with bits 1, 2, 4, 8, 16 and 32 cleared,
            // meaning all six keys appeared.
            PaymentInfoItem(
                amount,
                tenderType,
                summary,
                paymentInstrumentId,
                paymentMethodId,
                giftCard
            )
        } else {
            var local = constructorRef
            if (local == null) {
                local = PaymentInfoItem::class.java.getDeclaredConstructor(
                    String::class.java,
                    TenderType::class.java,
                    List::class.java,
                    String::class.java,
                    String::class.java,
                    GiftCard::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = local
            }
            // The synthetic constructor takes the six values, then the mask, in which a set bit
            // means use the default, then a null marker. For example, JSON with only amount and
            // giftCard gives a mask of -1 & ~1 & ~32 = -34, so the other four properties take
            // their defaults.
            local.newInstance(
                amount,
                tenderType,
                summary,
                paymentInstrumentId,
                paymentMethodId,
                giftCard,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PaymentInfoItem?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Every property is written, nulls included; whether a null name/value pair appears in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("amount")
        nullableStringAdapter.toJson(writer, value_.amount)
        writer.name("tenderType")
        nullableTenderTypeAdapter.toJson(writer, value_.tenderType)
        writer.name("summary")
        nullableListOfStringAdapter.toJson(writer, value_.summary)
        writer.name("paymentInstrumentId")
        nullableStringAdapter.toJson(writer, value_.paymentInstrumentId)
        writer.name("paymentMethodId")
        nullableStringAdapter.toJson(writer, value_.paymentMethodId)
        writer.name("giftCard")
        nullableGiftCardAdapter.toJson(writer, value_.giftCard)
        writer.endObject()
    }
}
