/*
 * Reads and writes ProductOffersResponseItem, whose productId and offers are both required. One
 * adapter is kept per field: a String adapter and a List<Offer> adapter. fromJson collects values
 * in any member order and ignores unknown names. It builds the item only after the object closes,
 * so a missing member fails with Util.missingProperty, while an explicit null fails earlier with
 * Util.unexpectedNull. No constructor cache is kept, because neither parameter has a default.
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProductOffersResponseItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductOffersResponseItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("productId", "offers")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "productId")

    private val listOfOfferAdapter: JsonAdapter<List<Offer>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Offer::class.java), emptySet(),
            "offers")

    override fun toString(): String = buildString(47) {
            append("GeneratedJsonAdapter(").append("ProductOffersResponseItem").append(')') }

    override fun fromJson(reader: JsonReader): ProductOffersResponseItem {
        var productId: String? = null
        var offers: List<Offer>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws at once instead of being stored, because the property cannot
                // hold null.
                0 -> productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId",
                        "productId", reader)
                1 -> offers = listOfOfferAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offers",
                        "offers", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A value that is still null here means its member never appeared, so the missing-property
        // error names it.
        return ProductOffersResponseItem(
            productId = productId ?: throw Util.missingProperty("productId", "productId", reader),
            offers = offers ?: throw Util.missingProperty("offers", "offers", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProductOffersResponseItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes both members in a fixed order, productId then offers, no matter what order they
        // were read in.
        writer.beginObject()
        writer.name("productId")
        stringAdapter.toJson(writer, value_.productId)
        writer.name("offers")
        listOfOfferAdapter.toJson(writer, value_.offers)
        writer.endObject()
    }
}
