/*
 * Converts Quote objects to and from JSON with Moshi, one key at a time. fromJson matches each key
 * against options, decodes its value with the delegate adapter for that type, and records in a bit
 * mask which constructor parameters it saw. It then builds the Quote through the plain constructor
 * or through a cached reflective defaults constructor, and finally assigns the two properties that
 * are not constructor parameters. toJson writes all fifteen keys in a fixed order. Every call on
 * one adapter instance shares the delegate adapters and the cached constructor.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.PriceAdjustment
import java.lang.reflect.Constructor
import java.util.ArrayList

class QuoteJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Quote>() {
    /**
     * selectName returns a key's position in this list, so this order must match the numbered
     * branches in fromJson; a key that is not listed yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "quoteId", "quoteBarcode", "expiryDate", "shippingTotal", "products", "priceInfo",
        "priceAdjustments", "branchId", "salesPerson", "salesPersonPhone", "salesPersonMessage",
        "loyaltyId", "shipping", "quotePhoneNumberFallback", "flyBuyPoints"
    )

    /**
     * Used only for quoteId, the one key whose JSON null makes fromJson throw;
     * nullableStringAdapter below serves every other String key despite its label.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "quoteId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "quoteBarcode")

    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
            emptySet(), "shippingTotal")

    private val nullableArrayListOfQuoteProductAdapter:
            JsonAdapter<ArrayList<QuoteProduct>?> = moshi.adapter(
        Types.newParameterizedType(ArrayList::class.java, QuoteProduct::class.java),
            emptySet(), "products")

    private val nullableQuotePriceInfoAdapter: JsonAdapter<QuotePriceInfo?> =
            moshi.adapter(QuotePriceInfo::class.java, emptySet(), "priceInfo")

    private val nullableArrayListOfPriceAdjustmentAdapter:
            JsonAdapter<ArrayList<PriceAdjustment>?> = moshi.adapter(
        Types.newParameterizedType(ArrayList::class.java, PriceAdjustment::class.java),
            emptySet(), "priceAdjustments")

    private val nullableQuoteShippingAdapter: JsonAdapter<QuoteShipping?> =
            moshi.adapter(QuoteShipping::class.java, emptySet(), "shipping")

    @Volatile
    private var constructorRef: Constructor<Quote>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Quote)"

    override fun fromJson(reader: JsonReader): Quote {
        // The last two keys are not constructor parameters, so separate has* flags track whether
        // they appeared, instead of mask bits.
        var quotePhoneNumberFallback: String? = null
        var flyBuyPoints: String? = null
        var hasQuotePhoneNumberFallback = false
        var hasFlyBuyPoints = false
        var quoteId: String? = null
        var quoteBarcode: String? = null
        var expiryDate: String? = null
        var shippingTotal: Float? = null
        var products: ArrayList<QuoteProduct>? = null
        var priceInfo: QuotePriceInfo? = null
        var priceAdjustments: ArrayList<PriceAdjustment>? = null
        var branchId: String? = null
        var salesPerson: String? = null
        var salesPersonPhone: String? = null
        var salesPersonMessage: String? = null
        var loyaltyId: String? = null
        var shipping: QuoteShipping? = null
        // Starts with every bit set, and reading optional parameter n clears bit n: bit 1 is
        // quoteBarcode and bit 12 is shipping. Bit 0, for quoteId, is never cleared.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is discarded together with its whole value, nested objects
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for quoteId fails here with unexpectedNull, while a missing quoteId
                // is caught later by missingProperty. A repeated key overwrites the earlier value.
                0 -> quoteId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "quoteId", "quoteId", reader)
                1 -> {
                    quoteBarcode = nullableStringAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, so null is passed instead of the
                    // parameter's default.
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    expiryDate = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    shippingTotal = nullableFloatAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    products = nullableArrayListOfQuoteProductAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    priceInfo = nullableQuotePriceInfoAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    priceAdjustments = nullableArrayListOfPriceAdjustmentAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    branchId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    salesPerson = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    salesPersonPhone = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    salesPersonMessage = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    loyaltyId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x800.inv()
                }
                12 -> {
                    shipping = nullableQuoteShippingAdapter.fromJson(reader)
                    mask = mask and 0x1000.inv()
                }
                13 -> {
                    quotePhoneNumberFallback = nullableStringAdapter.fromJson(reader)
                    // Set even when the value is JSON null, so that null later overwrites the
                    // instance's own value.
                    hasQuotePhoneNumberFallback = true
                }
                14 -> {
                    flyBuyPoints = nullableStringAdapter.fromJson(reader)
                    hasFlyBuyPoints = true
                }
            }
        }
        reader.endObject()
        var instance: Quote
        // 0xffffe001 is the mask with bits 1 to 12 cleared, meaning every optional key appeared
        // and no defaults are needed. For example, JSON with only quoteId and products clears just
        // bit 4, giving 0xffffffef, which takes the else path.
        if (mask == 0xffffe001.toInt()) {
            instance = Quote(quoteId ?: throw Util.missingProperty("quoteId", "quoteId", reader),
                    quoteBarcode, expiryDate, shippingTotal, products, priceInfo,
                    priceAdjustments, branchId, salesPerson, salesPersonPhone, salesPersonMessage,
                    loyaltyId, shipping)
        } else {
            // The defaults constructor takes the thirteen parameters, then the mask, where a set
            // bit makes it use that parameter's declared default, then a marker argument passed as
            // null.
            val localConstructor: Constructor<Quote> =
                    this.constructorRef ?: run {
                // Both list parameters appear as raw ArrayList because the reflective signature
                // uses erased types.
                val ctr = Quote::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Float::class.javaObjectType,
                        ArrayList::class.java,
                        QuotePriceInfo::class.java,
                        ArrayList::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        QuoteShipping::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                this.constructorRef = ctr
                ctr
            }
            instance = localConstructor.newInstance(
                    quoteId ?: throw Util.missingProperty("quoteId", "quoteId", reader),
                    quoteBarcode,
                    expiryDate,
                    shippingTotal,
                    products,
                    priceInfo,
                    priceAdjustments,
                    branchId,
                    salesPerson,
                    salesPersonPhone,
                    salesPersonMessage,
                    loyaltyId,
                    shipping,
                    mask,
                    null
            )
        }
        // Assigned after construction and only when the key was present, so an absent key leaves
        // the value the Quote was built with.
        if (hasQuotePhoneNumberFallback) {
            instance.quotePhoneNumberFallback = quotePhoneNumberFallback
        }
        if (hasFlyBuyPoints) {
            instance.flyBuyPoints = flyBuyPoints
        }
        return instance
    }

    /**
     * A null Quote throws; callers who want JSON null output must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: Quote?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even for null properties; the delegate adapter then writes JSON
        // null, which the writer drops together with its name unless serializeNulls is enabled.
        writer.beginObject()
        writer.name("quoteId")
        stringAdapter.toJson(writer, value.quoteId)
        writer.name("quoteBarcode")
        nullableStringAdapter.toJson(writer, value.quoteBarcode)
        writer.name("expiryDate")
        nullableStringAdapter.toJson(writer, value.expiryDate)
        writer.name("shippingTotal")
        nullableFloatAdapter.toJson(writer, value.shippingTotal)
        writer.name("products")
        nullableArrayListOfQuoteProductAdapter.toJson(writer, value.products)
        writer.name("priceInfo")
        nullableQuotePriceInfoAdapter.toJson(writer, value.priceInfo)
        writer.name("priceAdjustments")
        nullableArrayListOfPriceAdjustmentAdapter.toJson(writer, value.priceAdjustments)
        writer.name("branchId")
        nullableStringAdapter.toJson(writer, value.branchId)
        writer.name("salesPerson")
        nullableStringAdapter.toJson(writer, value.salesPerson)
        writer.name("salesPersonPhone")
        nullableStringAdapter.toJson(writer, value.salesPersonPhone)
        writer.name("salesPersonMessage")
        nullableStringAdapter.toJson(writer, value.salesPersonMessage)
        writer.name("loyaltyId")
        nullableStringAdapter.toJson(writer, value.loyaltyId)
        writer.name("shipping")
        nullableQuoteShippingAdapter.toJson(writer, value.shipping)
        writer.name("quotePhoneNumberFallback")
        nullableStringAdapter.toJson(writer, value.quotePhoneNumberFallback)
        writer.name("flyBuyPoints")
        nullableStringAdapter.toJson(writer, value.flyBuyPoints)
        writer.endObject()
    }
}
