/*
 * Converts InitiatePaymentLineItem to and from JSON with Moshi. fromJson walks the object's keys
 * and matches each one to an index in options. It fills local variables through the string
 * adapters, then builds the item once the object closes. toJson writes the three keys in a fixed
 * order. cartItemId must be present and non-null, while both fulfillment fields may be null or
 * absent.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress(
    "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "DEPRECATION_ERROR"
)
class InitiatePaymentLineItemJsonAdapter(moshi: Moshi) :
    JsonAdapter<InitiatePaymentLineItem>() {
    /**
     * Indices 0, 1 and 2 here are the branch numbers in fromJson's when, so reordering these names
     * would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cartItemId",
            "fulfillmentPromiseCode", "fulfillmentPromiseText")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "cartItemId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "fulfillmentPromiseCode")

    /**
     * Capacity 45 equals the result length: 21 characters of prefix, 23 for the type name, one
     * closing parenthesis.
     */
    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("InitiatePaymentLineItem").append(')') }

    override fun fromJson(reader: JsonReader): InitiatePaymentLineItem {
        var cartItemId: String? = null
        var fulfillmentPromiseCode: String? = null
        var fulfillmentPromiseText: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for cartItemId throws a JsonDataException naming the field
                // and path; a repeated key simply overwrites the earlier value.
                0 -> cartItemId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cartItemId",
                        "cartItemId", reader)
                1 -> fulfillmentPromiseCode = nullableStringAdapter.fromJson(reader)
                2 -> fulfillmentPromiseText = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing cartItemId is caught only here, after the whole object is read, so
        // {"fulfillmentPromiseCode":"x"} is consumed and then fails.
        return InitiatePaymentLineItem(
            cartItemId = cartItemId ?: throw Util.missingProperty("cartItemId", "cartItemId", reader),
            fulfillmentPromiseCode = fulfillmentPromiseCode,
            fulfillmentPromiseText = fulfillmentPromiseText)
    }

    override fun toJson(writer: JsonWriter, value_: InitiatePaymentLineItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cartItemId")
        stringAdapter.toJson(writer, value_.cartItemId)
        writer.name("fulfillmentPromiseCode")
        nullableStringAdapter.toJson(writer, value_.fulfillmentPromiseCode)
        writer.name("fulfillmentPromiseText")
        nullableStringAdapter.toJson(writer, value_.fulfillmentPromiseText)
        writer.endObject()
    }
}
