/*
 * Converts a Receipt to and from a JSON object, passing each of its five values to the Moshi
 * adapter for that value's type. While reading, it stores the values in local variables and uses a
 * bit mask to record which keys were present. If all five keys appear, it calls the primary
 * constructor directly. Otherwise it finds Kotlin's synthetic defaults constructor by reflection
 * once, caches it in constructorRef, and passes it the mask so that absent properties take
 * Receipt's declared defaults.
 */
package com.drateza.middleware.models.response.receipt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReceiptJsonAdapter(moshi: Moshi) : JsonAdapter<Receipt>() {

    /**
     * The position of each name here is the index that selectName returns in fromJson, so this
     * order must match the when branches and the mask bits: receiptId is 0 and bit 0x1, and
     * isSaved is 4 and bit 0x10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "receiptId", "barcode", "company", "transaction", "isSaved"
    )

    /**
     * This one adapter reads and writes both receiptId and barcode; the last argument only names
     * the field in Moshi's error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
            String::class.java, emptySet(), "receiptId"
    )

    private val nullableCompanyAdapter: JsonAdapter<Company?> = moshi.adapter<Company?>(
            Company::class.java, emptySet(), "company"
    )

    private val nullableTransactionAdapter: JsonAdapter<Transaction?> =
            moshi.adapter<Transaction?>(
                    Transaction::class.java, emptySet(), "transaction"
            )

    /**
     * javaObjectType requests the boxed java.lang.Boolean, so the adapter deals in a nullable
     * value rather than a primitive.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(
            Boolean::class.javaObjectType, emptySet(), "isSaved")

    @Volatile private var constructorRef: Constructor<Receipt>? = null

    /**
     * 29 is the exact length of GeneratedJsonAdapter(Receipt).
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Receipt").append(')') }


    override fun fromJson(reader: JsonReader): Receipt? {
        reader.beginObject()
        var receiptId: String? = null
        var barcode: String? = null
        var company: Company? = null
        var transaction: Transaction? = null
        var isSaved: Boolean? = null
        // All 32 bits start set, and reading a key clears its bit, so any low bit still set
        // afterwards marks an absent property. A key that is present with a null value still
        // clears its bit and passes null instead of the default, and a repeated key keeps its last
        // value.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    receiptId = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    barcode = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    company = this.nullableCompanyAdapter.fromJson(reader)

                    mask = mask and 0x4.inv()
                }
                3 -> {
                    transaction = this.nullableTransactionAdapter.fromJson(reader)

                    mask = mask and 0x8.inv()
                }
                4 -> {
                    isSaved = this.nullableBooleanAdapter.fromJson(reader)

                    mask = mask and 0x10.inv()
                }
                -1 -> {
                    // selectName gave -1 for a name outside options, so the name and its whole
                    // value are consumed to leave the reader at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A mask with only the low five bits cleared means every key was read, so no defaults are
        // needed. For example, JSON with only receiptId and barcode gives 0xfffffffc, which fails
        // this test; the reflective path then runs, and company, transaction and isSaved take
        // their defaults.
        if (mask == 0xffffffe0.toInt()) {

            return Receipt(
                    receiptId = receiptId,
                    barcode = barcode,
                    company = company,
                    transaction = transaction,
                    isSaved = isSaved
            )
        }
        var localConstructorRef = this.constructorRef
        if (localConstructorRef == null) {
            // The parameter types follow the primary constructor's order, followed by the int mask
            // and the marker that Kotlin appends to its defaults constructor, so any change to
            // Receipt's parameters must be repeated here.
            localConstructorRef = Receipt::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Company::class.java,
                    Transaction::class.java,
                    Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = localConstructorRef
        }
        // The final null fills the marker parameter.
        return localConstructorRef.newInstance(
                receiptId,
                barcode,
                company,
                transaction,
                isSaved,
                mask,
                null
        )

    }

    override fun toJson(writer: JsonWriter, value: Receipt?) {
        // The adapter handles nulls only when it is wrapped, as the exception message says.
        if (value == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("receiptId")
        this.nullableStringAdapter.toJson(writer, value.receiptId)

        writer.name("barcode")
        this.nullableStringAdapter.toJson(writer, value.barcode)

        writer.name("company")
        this.nullableCompanyAdapter.toJson(writer, value.company)

        writer.name("transaction")
        this.nullableTransactionAdapter.toJson(writer, value.transaction)

        writer.name("isSaved")
        this.nullableBooleanAdapter.toJson(writer, value.isSaved)

        writer.endObject()
    }

}
