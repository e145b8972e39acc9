/*
 * Converts a Transaction to and from JSON with nine keys, reading each through a Moshi adapter for
 * its type. One string adapter serves the three text fields, one Double adapter serves the three
 * amounts, and the discount, line items and payments each have their own adapter. fromJson records
 * which keys appeared in a bit mask; when all nine are present it calls the constructor directly.
 * Otherwise it calls Kotlin's defaults constructor, which is looked up by reflection once and
 * cached, so missing properties get Transaction's null defaults.
 */
package com.drateza.middleware.models.response.receipt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TransactionJsonAdapter(moshi: Moshi) : JsonAdapter<Transaction>() {

    /**
     * The position of each name in this list is the index that selectName returns, and it fixes
     * that field's mask bit: docketNumber is 0 and 0x1, and paymentInfo is 8 and 0x100.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "docketNumber", "timestampDisplay", "transactionValue", "totalSaleValue","taxValue",
            "stationName", "docketDiscount", "lineItems","paymentInfo"
    )

    /**
     * This adapter is shared by docketNumber, timestampDisplay and stationName; the trailing name
     * only labels the field in Moshi's error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
            String::class.java, emptySet(), "docketNumber"
    )

    /**
     * javaObjectType yields java.lang.Double, so the adapter works in nullable values; one
     * instance serves transactionValue, totalSaleValue and taxValue.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter<Double?>(
            Double::class.javaObjectType, emptySet(), "transactionValue"
    )

    private val nullableDiscountAdapter: JsonAdapter<Discount?> = moshi.adapter<Discount?>(
            Discount::class.java, emptySet(), "docketDiscount"
    )

    /**
     * Types.newParameterizedType builds the ArrayList<TransactionProduct> type that lineItems
     * declares, so Moshi chooses its adapter by that element type.
     */
    private val nullableArrayListOfTransactionProductAdapter:
            JsonAdapter<ArrayList<TransactionProduct>?> = moshi.adapter<ArrayList<TransactionProduct>?>(
            Types.newParameterizedType(ArrayList::class.java, TransactionProduct::class.java),
            emptySet(), "lineItems"
    )

    /**
     * This builds List<PaymentInfo> in the same way for paymentInfo.
     */
    private val nullableListOfPaymentInfoAdapter: JsonAdapter<List<PaymentInfo>?> =
            moshi.adapter<List<PaymentInfo>?>(
            Types.newParameterizedType(List::class.java, PaymentInfo::class.java), emptySet(),
                    "paymentInfo"
    )

    @Volatile private var constructorRef: Constructor<Transaction>? = null


    /**
     * 33 is the exact length of GeneratedJsonAdapter(Transaction).
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("Transaction").append(')') }

    override fun fromJson(reader: JsonReader): Transaction? {
        reader.beginObject()
        var docketNumber: String? = null
        // -1 has every bit set, and reading a key clears its bit, so bits left set after the loop
        // mark absent properties. A key whose value is null still clears its bit, and a repeated
        // key keeps its last value.
        var mask = -1
        var timestampDisplay: String? = null
        var transactionValue : Double? = null
        var totalSaleValue: Double? = null
        var taxValue: Double? = null
        var stationName: String? = null
        var docketDiscount: Discount? = null
        var lineItems: ArrayList<TransactionProduct>? = null
        var paymentInfo: List<PaymentInfo>? = null

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    docketNumber = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    timestampDisplay = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    transactionValue = this.nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    totalSaleValue = this.nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    taxValue = this.nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    stationName = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    docketDiscount = this.nullableDiscountAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    lineItems = this.nullableArrayListOfTransactionProductAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    paymentInfo = this.nullableListOfPaymentInfoAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }

                -1 -> {
                    // For an unknown key selectName returned -1, so skipping both the name and the
                    // value keeps the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffe00 has the low nine bits clear, which means all nine keys were read. For
        // example, JSON with only docketNumber and lineItems leaves the mask at 0xffffff7e, so the
        // reflective path runs and the other seven properties take their null defaults.
        if (mask == 0xfffffe00.toInt()) {

            return Transaction(
                    docketNumber = docketNumber,
                    timestampDisplay = timestampDisplay,
                    transactionValue = transactionValue,
                    totalSaleValue = totalSaleValue,
                    taxValue = taxValue,
                    stationName = stationName ,
                    docketDiscount = docketDiscount,
                    lineItems = lineItems,
                    paymentInfo = paymentInfo
            )

        }
        var localConstructorRef = this.constructorRef
        if (localConstructorRef == null) {
            // These types must match Transaction's primary constructor in order, followed by int
            // for the mask and the marker class that the synthetic defaults constructor takes. The
            // lists use raw classes because generics are erased in the JVM signature, and
            // getDeclaredConstructor throws NoSuchMethodException if the types drift.
            localConstructorRef = Transaction::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Double::class.javaObjectType,
                    Double::class.javaObjectType,
                    Double::class.javaObjectType,
                    String::class.java,
                    Discount::class.java,
                    ArrayList::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = localConstructorRef
        }
        // The mask tells the synthetic constructor which arguments to replace with defaults, and
        // the trailing null fills the marker slot.
        return localConstructorRef.newInstance(
                docketNumber,
                timestampDisplay,
                transactionValue,
                totalSaleValue,
                taxValue,
                stationName,
                docketDiscount,
                lineItems,
                paymentInfo,
                mask,
                null
        )

    }

    override fun toJson(writer: JsonWriter, value: Transaction?) {
        // A null Transaction is rejected here; callers who need nulls wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Every key is written in options order even when its value is null; whether null values
        // reach the output is left to the writer.
        writer.beginObject()
        writer.name("docketNumber")
        this.nullableStringAdapter.toJson(writer, value.docketNumber)
        writer.name("timestampDisplay")
        this.nullableStringAdapter.toJson(writer, value.timestampDisplay)
        writer.name("transactionValue")
        this.nullableDoubleAdapter.toJson(writer, value.transactionValue )
        writer.name("totalSaleValue")
        this.nullableDoubleAdapter.toJson(writer, value.totalSaleValue )
        writer.name("taxValue")
        this.nullableDoubleAdapter.toJson(writer, value.taxValue )
        writer.name("stationName")
        this.nullableStringAdapter.toJson(writer, value.stationName)
        writer.name("docketDiscount")
        this.nullableDiscountAdapter.toJson(writer, value.docketDiscount )
        writer.name("lineItems")
        this.nullableArrayListOfTransactionProductAdapter.
                toJson(writer, value.lineItems)
        writer.name("paymentInfo")
        this.nullableListOfPaymentInfoAdapter.
                toJson(writer, value.paymentInfo)

        writer.endObject()
    }



}
