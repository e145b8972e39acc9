/*
 * Converts ReceiptCustomerLink to and from a JSON object with Moshi. fromJson matches each key
 * against options and decodes its value with a delegate adapter for that property's type. It also
 * clears one bit of a mask for each key seen. The mask decides between the plain constructor and
 * the Kotlin defaults constructor, which is looked up once and kept in constructorRef. toJson
 * writes the seven keys in options order through the same delegates.
 */
package com.drateza.middleware.models.response.storereceipt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReceiptCustomerLinkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ReceiptCustomerLink>() {
    /**
     * selectName returns a key's position in this list, and that position picks one when branch
     * and one mask bit (position n clears bit n), so reordering means changing both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("barcode", "customer",
            "documentId", "documentIndexName", "documentSource", "lineItems", "transaction")

    /**
     * One String adapter serves barcode, documentId, documentIndexName and documentSource alike.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "barcode")

    private val nullableCustomerAdapter: JsonAdapter<Customer?> =
            moshi.adapter(Customer::class.java, emptySet(), "customer")

    /**
     * The parameterized List<LineItem> type makes Moshi decode each element as a LineItem.
     */
    private val nullableListOfLineItemAdapter: JsonAdapter<List<LineItem>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, LineItem::class.java),
            emptySet(), "lineItems")

    private val nullableTransactionAdapter: JsonAdapter<Transaction?> =
            moshi.adapter(Transaction::class.java, emptySet(), "transaction")

    /**
     * This is filled on the first decode that misses a key; concurrent callers may each look it
     * up, and they store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ReceiptCustomerLink>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ReceiptCustomerLink").append(')')
    }

    override fun fromJson(reader: JsonReader): ReceiptCustomerLink {
        var barcode: String? = null
        var customer: Customer? = null
        var documentId: String? = null
        var documentIndexName: String? = null
        var documentSource: String? = null
        var lineItems: List<LineItem>? = null
        var transaction: Transaction? = null
        // Every bit starts set, so after the loop any still-set bit among bits 0 to 6 marks a key
        // absent from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An unknown key is dropped together with its whole value, so extra fields
                    // never make decoding fail.
                    reader.skipValue()
                }
                0 -> {
                    barcode = nullableStringAdapter.fromJson(reader)
                    // A JSON null still clears the bit and counts as present; a repeated key
                    // overwrites the earlier value.
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    customer = nullableCustomerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    documentId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    documentIndexName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    documentSource = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    lineItems = nullableListOfLineItemAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    transaction = nullableTransactionAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
            }
        }
        reader.endObject()
        // With bits 0 to 6 all cleared, -1 becomes 0xffffff80, meaning every key appeared, so no
        // reflection is needed.
        if (mask0 == 0xffffff80.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return ReceiptCustomerLink(
                    barcode,
                    customer,
                    documentId,
                    documentIndexName,
                    documentSource,
                    lineItems,
                    transaction
            )
        }
        // Reflectively invoke the synthetic defaults constructor
        val localConstructor: Constructor<ReceiptCustomerLink> = this.constructorRef ?:
                ReceiptCustomerLink::class.java.getDeclaredConstructor(
                    String::class.java,
                    Customer::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    Transaction::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Still-set bits tell the defaults constructor which arguments take their declared
        // defaults. For JSON holding only barcode and transaction, mask0 is 0xffffffbe, so
        // customer through lineItems get defaults. The trailing null fills the marker parameter.
        return localConstructor.newInstance(
                barcode,
                customer,
                documentId,
                documentIndexName,
                documentSource,
                lineItems,
                transaction,
                mask0,
                null
        )
    }

    /**
     * Every property is written in options order; a null one is handed to its delegate as JSON
     * null, and the writer's serializeNulls setting decides whether that key is kept.
     */
    override fun toJson(writer: JsonWriter, value_: ReceiptCustomerLink?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("barcode")
        nullableStringAdapter.toJson(writer, value_.barcode)
        writer.name("customer")
        nullableCustomerAdapter.toJson(writer, value_.customer)
        writer.name("documentId")
        nullableStringAdapter.toJson(writer, value_.documentId)
        writer.name("documentIndexName")
        nullableStringAdapter.toJson(writer, value_.documentIndexName)
        writer.name("documentSource")
        nullableStringAdapter.toJson(writer, value_.documentSource)
        writer.name("lineItems")
        nullableListOfLineItemAdapter.toJson(writer, value_.lineItems)
        writer.name("transaction")
        nullableTransactionAdapter.toJson(writer, value_.transaction)
        writer.endObject()
    }
}
