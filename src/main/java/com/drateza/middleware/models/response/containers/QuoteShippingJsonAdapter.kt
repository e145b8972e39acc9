/*
 * Reads and writes a QuoteShipping as a JSON object with optional "delivery" and "clickAndCollect"
 * members, and passes each value to the Moshi adapter for its type. fromJson records in a bit mask
 * which members appeared. When both appeared it calls the plain constructor; otherwise it calls
 * the Kotlin defaults constructor, found by reflection, so that missing members keep their
 * declared defaults.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QuoteShippingJsonAdapter(
        moshi: Moshi
) : JsonAdapter<QuoteShipping>() {
    private val options: JsonReader.Options = JsonReader.Options.of("delivery",
            "clickAndCollect")

    private val nullableDeliveryAdapter: JsonAdapter<Delivery?> = moshi.adapter(Delivery::class.java,
            emptySet(), "delivery")

    private val nullableClickAndCollectAdapter: JsonAdapter<ClickAndCollect?> =
            moshi.adapter(ClickAndCollect::class.java, emptySet(), "clickAndCollect")

    @Volatile
    private var constructorRef: Constructor<QuoteShipping>? = null

    /**
     * 35 is the exact length: 21 characters for the prefix, 13 for the name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("QuoteShipping").append(')')
    }

    override fun fromJson(reader: JsonReader): QuoteShipping? {
        reader.beginObject()
        var delivery: Delivery? = null
        var clickAndCollect: ClickAndCollect? = null
        // A set bit marks a constructor parameter that keeps its default value.
        var mask0 = -1
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped together with their values; a repeated key
            // overwrites the earlier value.
            when (reader.selectName(this.options)) {
                0 -> {
                    delivery = this.nullableDeliveryAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, so an explicit null
                    // replaces the default.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    clickAndCollect = this.nullableClickAndCollectAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Starting from -1 and clearing bits 0 and 1 gives 0xfffffffc, which means both members
        // were read and no default is needed.
        if (mask0 == 0xfffffffc.toInt()) {
            return QuoteShipping(
                    delivery,
                    clickAndCollect
            )
        } else {
            // Example: if only "delivery" is present the mask is 0xfffffffe, and the bit 1 that is
            // still set tells this constructor to supply the default for clickAndCollect; the
            // trailing null fills its marker parameter.
            val localConstructor: Constructor<QuoteShipping> = this.constructorRef ?:
            QuoteShipping::class.java.getDeclaredConstructor(Delivery::class.java,
                    ClickAndCollect::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            return localConstructor.newInstance(delivery,
                    clickAndCollect,
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: QuoteShipping?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both names are always written; when a value is null, the writer's serializeNulls setting
        // decides whether the pair is kept.
        writer.name("delivery")
        this.nullableDeliveryAdapter.toJson(writer, value_.delivery)
        writer.name("clickAndCollect")
        this.nullableClickAndCollectAdapter.toJson(writer, value_.clickAndCollect)
        writer.endObject()
    }
}
